package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.QuizFormat;
import com.zensania.cpplanner.classes.QuizResult;
import com.zensania.cpplanner.classes.TypeWriter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The static fields belong to the class, not to an instance, so a second instance of this fragment
 * would share scores, the timer slot, quizStarted and quizName with this one.
 */
public class TakeQuizFragment extends Fragment {

    Snackbar snackbar;
    View snackBarView;

    /**
     * Loaded from resources in onCreateView, after mContext has been set by onAttach.
     */
    Animation animAlpha;
    Animation animRotate;
    Animation animScale;
    Animation animTranslate;
    /**
     * animItem is one Animation object shared by all four option buttons; each tap replaces its
     * listener, so only the most recent tap's listener receives onAnimationEnd.
     */
    Animation animItem;

    /**
     * Incremented once per tick of the answer timer, about once a second, and never reset within
     * this instance, so it sums roughly the seconds spent over all questions of the run.
     */
    int totalTimeTaken;
    /**
     * Attempt count read from the result node as text, "0" when that node does not exist; it is
     * parsed with Integer.parseInt when shown or raised, so it must hold numeric text.
     */
    String totalPreviousAttemptsMade;
    ImageView iv_timer;
    /**
     * Set to "in time" or "Late" by uploadResultBasedOnAttemptCount just before the final
     * first-attempt result is written.
     */
    String timeEligibility="";

    TypeWriter tv_question;
    TextView tv_timer,tv_questionNumber,tv_topicName,tv_actualScore;
    MaterialButton btn_option1,btn_option2,btn_option3,btn_option4;

    ProgressBar progressBar;
    /**
     * Public and static; true from a START QUIZ press made with a connection until onDetach sets
     * it false.
     */
    public static Boolean quizStarted=false;
    /**
     * Static counters of the current run, reset at the start of onCreateView; rightAnswers and
     * totalScore both rise by one per correct tap and so stay equal, wrongAnswers counts wrong
     * taps and totalMissed counts timeouts without a tap.
     */
    public static int rightAnswers=0, wrongAnswers=0,totalMissed=0,totalScore=0;
    MediaPlayer mpCorrectAnswer,mpWrongAnswer,mpTypeWriter,mpTimer,mpTimeUp,mpPopUp;
    /**
     * One static slot for whichever timer is running: the one-second delay after typing, the
     * 21-second answer timer or the two-second pause; each new phase overwrites it, and the
     * lifecycle callbacks cancel whatever it holds at that moment.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Set by writeQuestionFollowedByFOurOptions: the full question text, which the TextWatcher
     * compares against to know typing has finished, and the correct-answer text, which each tap
     * compares with its button's label.
     */
    String currentQuestion,currentAnswerOption;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Set to 0 when the quiz starts and raised by one on a tap or on a timeout; compared with
     * questionKeysList.size() to decide whether the quiz has ended.
     */
    int questionNumber;
    public static String quizName;
    Context mContext;
    View view;
    /**
     * quizCancelled stops timer callbacks after teardown; quizIsSaved records whether the
     * questions came from the cache; attemptMade is raised by a tap and cleared by the answer
     * timer or by the next question.
     */
    Boolean quizCancelled=false,quizIsSaved=false,attemptMade=false;
    /**
     * Maps a question key to a six-item list: question, options A to D, correct answer;
     * questionKeysList holds the same keys and fixes their order, which is shuffled when the quiz
     * starts.
     */
    HashMap<String,ArrayList<String>> questionKeyAndContent=new HashMap<>();
    ArrayList<String> questionKeysList=new ArrayList<>();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view=inflater.inflate(R.layout.takequiz_layout,container,false);

        progressBar=view.findViewById(R.id.progressBar);
        snackBarView=requireActivity().findViewById(android.R.id.content);
        MainDashboardActivity.toolbar.setVisibility(View.GONE);

        // These counters are static, so without this reset a previous run's score would carry over
        // into the new one.
        rightAnswers=0;
        wrongAnswers=0;
        totalMissed=0;
        totalScore=0;
        // onDestroyView set it when this screen went to the back stack; coming back starts anew.
        quizCancelled=false;

        Log.d("MULTANS",""+rightAnswers);

        // mContext was set in onAttach, which the framework calls before onCreateView; the editor
        // is kept for the cache writes in setQuizName and setQuizNameAndKey.
        sharedPreferences=mContext.getSharedPreferences("QuizData", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        iv_timer=view.findViewById(R.id.iv_timer);
        MainDashboardActivity.toolbar.setVisibility(View.GONE);

        tv_questionNumber=view.findViewById(R.id.tv_questionNumber);
        tv_topicName=view.findViewById(R.id.tv_topicName);
        tv_timer=view.findViewById(R.id.tv_timer);
        tv_question=view.findViewById(R.id.tv_question);
        tv_actualScore=view.findViewById(R.id.tv_actualScore);
        btn_option1=view.findViewById(R.id.btn_option1);
        btn_option2=view.findViewById(R.id.btn_option2);
        btn_option3=view.findViewById(R.id.btn_option3);
        btn_option4=view.findViewById(R.id.btn_option4);
        // Question and options stay hidden until a question is written and fully typed out.
        setVisibilityOfAllOptionsAndTextToGone();

        animAlpha= AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha);
        animScale= AnimationUtils.loadAnimation(mContext, R.anim.anim_scale);
        animTranslate=AnimationUtils.loadAnimation(mContext,R.anim.anim_translate);
        animRotate=AnimationUtils.loadAnimation(mContext,R.anim.anim_rotate);
        animItem=AnimationUtils.loadAnimation(mContext,R.anim.anim_item);


        // The map and list are instance fields that survive a return from the back stack;
        // checkIfQuizIsAlreadySaved appends with putAll and addAll, so without clearing, each key
        // would appear twice in questionKeysList after the second visit.
        questionKeyAndContent.clear();
        questionKeysList.clear();

        // Starts the asynchronous chain; no dialog can appear before the attempt count arrives,
        // since every dialog branch reads totalPreviousAttemptsMade.
        quizName=QuizListFragment.quizName;
        tv_topicName.setText(quizName);
        checkAttemptNumber(MainDashboardActivity.roleTeam,quizName,MainDashboardActivity.roleID);


        // Scoring waits for the press animation to end; the lambda parameter view shadows the
        // field and is the tapped button, which gets the right or the wrong colour.
        btn_option1.setOnClickListener(view -> {
            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    attemptMade=true;
                    // A tap moves questionNumber here; a timeout moves it in the answer timer's
                    // onFinish, which also clears this listener, so a single question is never
                    // advanced twice.
                    questionNumber++;
                    // Blocks further taps on this question until the next question's options
                    // appear and the one-second delay timer makes the window touchable again.
                    setScreenUnTouchable();

                    // Compares label text with the stored answer text, so the stored answer must
                    // equal one option exactly; if it matches none, every tap scores wrong and no
                    // button is marked as right.
                    if(btn_option1.getText().toString().equals(currentAnswerOption)){
                        rightAnswers++;
                        playCorrectAnswerSound();
                        totalScore++;
                        // Concatenating with an empty string turns the int into its text, so a
                        // score of 3 shows "3".
                        tv_actualScore.setText(""+totalScore);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        // SRC_IN keeps the background drawable's shape, taken from its alpha, and
                        // replaces its colour with the given one.
                        view.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                    }else{
                        wrongAnswers++;
                        playWrongAnswerSound();
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                        // The tapped button is already marked wrong here; these four checks find
                        // each button whose label equals the answer and mark it as right, so the
                        // person sees the correct option, and with duplicate labels every matching
                        // button is marked.
                        if(btn_option1.getText().toString().equals(currentAnswerOption)) {
                            btn_option1.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option1.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option2.getText().toString().equals(currentAnswerOption)) {
                            btn_option2.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option2.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option3.getText().toString().equals(currentAnswerOption)) {
                            btn_option3.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option3.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option4.getText().toString().equals(currentAnswerOption)) {
                            btn_option4.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option4.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            // The listener is attached just after the animation starts; onAnimationEnd only
            // arrives later on the main thread, so it still reaches this listener, which replaces
            // any listener left from an earlier tap.
            view.startAnimation(animItem);
            animItem.setAnimationListener(animListener);
        });
        // Same flow as option 1, with btn_option2's label compared to the answer.
        btn_option2.setOnClickListener(view -> {
            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    attemptMade=true;
                    questionNumber++;
                    setScreenUnTouchable();

                    if(btn_option2.getText().toString().equals(currentAnswerOption)){
                        rightAnswers++;
                        playCorrectAnswerSound();
                        totalScore++;
                        tv_actualScore.setText(""+totalScore);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                    }else{
                        wrongAnswers++;
                        playWrongAnswerSound();
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                        if(btn_option1.getText().toString().equals(currentAnswerOption)) {
                            btn_option1.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option1.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option2.getText().toString().equals(currentAnswerOption)) {
                            btn_option2.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option2.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option3.getText().toString().equals(currentAnswerOption)) {
                            btn_option3.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option3.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option4.getText().toString().equals(currentAnswerOption)) {
                            btn_option4.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option4.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            view.startAnimation(animItem);
            animItem.setAnimationListener(animListener);
        });
        // Same flow as option 1, with btn_option3's label compared to the answer.
        btn_option3.setOnClickListener(view -> {
            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    attemptMade=true;
                    questionNumber++;
                    setScreenUnTouchable();

                    if(btn_option3.getText().toString().equals(currentAnswerOption)){
                        rightAnswers++;
                        playCorrectAnswerSound();
                        totalScore++;
                        tv_actualScore.setText(""+totalScore);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                    }else{
                        wrongAnswers++;
                        playWrongAnswerSound();
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                        if(btn_option1.getText().toString().equals(currentAnswerOption)) {
                            btn_option1.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option1.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option2.getText().toString().equals(currentAnswerOption)) {
                            btn_option2.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option2.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option3.getText().toString().equals(currentAnswerOption)) {
                            btn_option3.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option3.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option4.getText().toString().equals(currentAnswerOption)) {
                            btn_option4.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option4.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            view.startAnimation(animItem);
            animItem.setAnimationListener(animListener);
        });
        // Same flow as option 1, with btn_option4's label compared to the answer.
        btn_option4.setOnClickListener(view -> {
            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    attemptMade=true;
                    questionNumber++;
                    setScreenUnTouchable();

                    if(btn_option4.getText().toString().equals(currentAnswerOption)){
                        rightAnswers++;
                        playCorrectAnswerSound();
                        totalScore++;
                        tv_actualScore.setText(""+totalScore);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                    }else{
                        wrongAnswers++;
                        playWrongAnswerSound();
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFFFF"));
                        view.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                        if(btn_option1.getText().toString().equals(currentAnswerOption)) {
                            btn_option1.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option1.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option2.getText().toString().equals(currentAnswerOption)) {
                            btn_option2.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option2.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option3.getText().toString().equals(currentAnswerOption)) {
                            btn_option3.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option3.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                         if(btn_option4.getText().toString().equals(currentAnswerOption)) {
                            btn_option4.setTextColor(Color.parseColor("#FFFFFFFF"));
                            btn_option4.getBackground().setColorFilter(Color.parseColor("#40b97c"), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            view.startAnimation(animItem);
            animItem.setAnimationListener(animListener);
        });


        // Detects the end of the typewriter reveal: the whole text of the view equals
        // currentQuestion only once the last character is in place.
        tv_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Partial texts during typing never match, so this fires once per question;
                // quizCancelled keeps a reveal that finishes after teardown from starting any
                // timer.
                if(!quizCancelled && charSequence.toString().equals(currentQuestion)){
                    stopTypeWriterSound();
                    // Waits one second, with its 500 ms ticks only logged, then restores touch,
                    // shows the options and starts the answer timer; this delay timer also
                    // occupies the static slot.
                    countDownTimer= new CountDownTimer(1000,500) {
                        public void onTick(long millisUntilFinished) {
                            Log.d("MULTANS","tick1..........");
                        }
                        public void onFinish() {
                            cancel();
                            setScreenTouchable();
                            setVisibilityOfAllOptionsToVisible();
                            setTimerForQuestion();

                        }
                    }.start();
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
            }
        });

        return  view;
    }

    /**
     * Reads Quiz/<team>/<quizname>/content once; each child is one question whose key goes into
     * questionKeysList in snapshot order and whose QuizFormat fields go into a six-item list.
     */
    public void getQuestionAndAnswersFromDatabase(String quizname, String team) {

        FirebaseDatabase.getInstance().getReference().child("Quiz")
                        .child(team).child(quizname).child("content").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // When the content node is absent, nothing is filled and no dialog is
                        // shown, and the progress bar stays visible.
                        if(snapshot.exists()) {
                            for(DataSnapshot questionKeySnapShot: snapshot.getChildren()){
                                questionKeysList.add(questionKeySnapShot.getKey());
                                // getValue maps the child onto QuizFormat; positions 0 to 5 of the
                                // list are what writeQuestionFollowedByFOurOptions reads back.
                                QuizFormat quizFormat=questionKeySnapShot.getValue(QuizFormat.class);
                                ArrayList<String>questionWithAnswer=new ArrayList<>();
                                questionWithAnswer.add(0,quizFormat.getQuestion());
                                questionWithAnswer.add(1,quizFormat.getA());
                                questionWithAnswer.add(2,quizFormat.getB());
                                questionWithAnswer.add(3,quizFormat.getC());
                                questionWithAnswer.add(4,quizFormat.getD());
                                questionWithAnswer.add(5,quizFormat.getCorrectAns());
                                questionKeyAndContent.put(questionKeySnapShot.getKey(),questionWithAnswer);
                            }
                            // Caches the map and the key list, still in snapshot order because
                            // shuffling happens only at START QUIZ, so the next visit can skip
                            // this read.
                            saveQuiz(quizname, questionKeyAndContent);
                            // Header for the first question; with 12 questions it shows "Q1", a
                            // line break, then "/12".
                            tv_questionNumber.setText("Q" + "1" + "\n" + "/" + questionKeysList.size());
                            progressBar.setVisibility(View.GONE);
                            // checkAttemptNumber assigned totalPreviousAttemptsMade before calling
                            // the method that started this read, so it is set by the time this
                            // runs.
                            if (totalPreviousAttemptsMade.equals("0")) {
                                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizname.toUpperCase(), "This is your 1st attempt, its result will be RECORDED and FINAL. Going back during the quiz and restarting it may result in 0 marks. Let's start the Quiz?");
                            } else {
                                // Two previous attempts stored as "2" give the text "attempt no
                                // 3".
                                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizname.toUpperCase(), "This is your attempt no " + (Integer.parseInt(totalPreviousAttemptsMade) + 1) + ", its result will not be recorded except for attempt count. Let's start the Quiz?");
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A failed read only hides the progress bar.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the question at index k of the shuffled key list: hides the options, blocks touch,
     * starts the typewriter and sets the four labels; touch and the options come back from the
     * TextWatcher once the full text is in.
     */
    public void writeQuestionFollowedByFOurOptions(int k) {
        setVisibilityOfAllOptionsToGone();
        setScreenUnTouchable();
         // Clears a flag that stays raised when a tap ended after the last tick of the previous
         // answer timer.
         attemptMade=false;
        tv_question.setVisibility(View.VISIBLE);
        tv_questionNumber.setText("Q"+(k+1)+"\n"+"/"+questionKeysList.size());
        // Shown while the question types out; setTimerForQuestion overwrites it as soon as the
        // answer window opens.
        tv_timer.setText("20");

        // k is within range when called: the start dialog passes 0 and the two-second pause only
        // passes questionNumber while it is below the list size.
        ArrayList<String> questionFollowedByAnswer=questionKeyAndContent.get(questionKeysList.get(k));
        tv_question.setText("");
        tv_question.setCharacterDelay(10);
        tv_question.animateText(questionFollowedByAnswer.get(0));
        playTypeWriterSound();
        currentQuestion=questionFollowedByAnswer.get(0);
        currentAnswerOption=questionFollowedByAnswer.get(5);

        // The options keep their stored A-to-D order on the buttons; only the order of the
        // questions is shuffled.
        ArrayList<String> options=new ArrayList<>();
        options.add(0,questionFollowedByAnswer.get(1));
        options.add(1,questionFollowedByAnswer.get(2));
        options.add(2,questionFollowedByAnswer.get(3));
        options.add(3,questionFollowedByAnswer.get(4));

        btn_option1.setText(options.get(0));
        btn_option2.setText(options.get(1));
        btn_option3.setText(options.get(2));
        btn_option4.setText(options.get(3));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAndReleaseAllSounds();
        // FLAG_NOT_TOUCHABLE is set on the activity's window, not on this fragment's view, so
        // unless it is cleared here it would keep blocking the whole activity after this screen
        // leaves.
        setScreenTouchable();
        quizCancelled=true;
        // Clears the static flag that the end of the two-second pause reads to decide whether a
        // result is uploaded.
        QuizPortalFragment.onlineQuiz=false;

        Log.d("MULTANS","onDestroy..........");
        // Cancels only the timer currently in the static slot; a timer that was already replaced
        // there stops itself through its own quizCancelled check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopAndReleaseAllSounds();
        quizCancelled=true;
        QuizPortalFragment.onlineQuiz=false;
        setScreenTouchable();
        Log.d("MULTANS","onDetach..........");
        // Of the three teardown callbacks, only onDetach resets quizStarted.
        quizStarted=false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAndReleaseAllSounds();
        // onDestroyView also runs when this fragment goes to the back stack, so a quiz left that
        // way stops its timers instead of running on without a view.
        quizCancelled=true;
        QuizPortalFragment.onlineQuiz=false;
        setScreenTouchable();
        Log.d("MULTANS","onDestroyView..........");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the SharedPreferences, animations, media players and dialogs that are created
        // later from this context.
        this.mContext = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * Runs the answer window of 21 seconds with a tick each second, showing the seconds left; a
     * tap is noticed on a tick, while a timeout is handled in onFinish, which counts the miss and
     * advances questionNumber.
     */
    public void setTimerForQuestion() {
        Log.d("MULTANS","SET TIMER FOR QUESTION");

        iv_timer.setBackgroundResource(R.drawable.timer_on);
        playTimerSound();
        tv_timer.setText("0");

        // CountDownTimer calls onTick right at the start and then about every second; the label
        // uses integer division, so 14980 ms left shows 14.
        countDownTimer= new CountDownTimer(21000,1000) {
                    public void onTick(long millisUntilFinished) {
                        Log.d("MULTANS", "timertick..........");
                        // Counted on every tick, whether or not the quiz has been cancelled.
                        totalTimeTaken++;
                        // A timer started before teardown stops itself here, because the lifecycle
                        // callbacks can only cancel the timer currently held in the slot.
                        if (quizCancelled) {
                            stopAndReleaseAllSounds();
                            Log.d("MULTANS", "quiz cancelled Here 1");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        } else {
                            tv_timer.setText("" + millisUntilFinished / 1000);
                            // attemptMade is set by an option's animation callback, and the timer
                            // reads it here, once per tick, and when it runs out. After a tap, the
                            // two-second pause can therefore start up to a second late.
                            if (attemptMade) {
                                iv_timer.setBackgroundResource(R.drawable.timer_off);
                                attemptMade = false;
                                // Ends this answer timer; the pause started below then takes over
                                // the static slot.
                                cancel();
                                stopTimerSound();
                                startTwoSecondPauseAfterAnAttemptIsMadeOrTimerIsFinished();
                            }
                        }
                    }
                    public void onFinish() {
                        // Counted before the cancellation check, so a timer that runs out after
                        // teardown still adds a miss. A tap whose animation ended after the last
                        // tick is scored already and is no miss.
                        if (!attemptMade) {
                            totalMissed++;
                        }
                        if (quizCancelled) {
                            stopAndReleaseAllSounds();
                            Log.d("MULTANS", "quiz cancelled Here on finish");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        } else {
                            Log.d("MULTANS","here else");
                            iv_timer.setBackgroundResource(R.drawable.timer_off);
                            stopTimerSound();
                            playTimeUpSound();
                            // Blocks taps between the timeout and the next question's options.
                            setScreenUnTouchable();
                            tv_timer.setText("0");
                            cancel();
                            // A timeout moves to the next question here, and a tap whose
                            // animation is still running then no longer counts; a tap moves on in
                            // the option's animation callback. Either way, questionNumber is both the
                            // count of finished questions and the 0-based index of the next one.
                            if (!attemptMade) {
                                questionNumber++;
                                animItem.setAnimationListener(null);
                            }
                            // With 10 questions, a timeout on index 9 raises questionNumber to 10;
                            // 10 <= 10 passes, and the pause then finds no question left and ends
                            // the quiz.
                            if (questionNumber <= questionKeysList.size()) {
                                startTwoSecondPauseAfterAnAttemptIsMadeOrTimerIsFinished();
                            }
                        }
                    }
                }.start();

    }

    /**
     * Waits two seconds after a tap or a timeout, then shows the next question while
     * questionNumber is below the list size, or else ends the quiz: the score screen for an
     * offline quiz, or an upload when QuizPortalFragment.onlineQuiz is true.
     */
    public void startTwoSecondPauseAfterAnAttemptIsMadeOrTimerIsFinished() {
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (quizCancelled) {
                    stopAndReleaseAllSounds();
                    Log.d("MULTANS", "here two sec finish");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } else {
                    Log.d("MULTANS", "here two sec else 1");
                    if (questionNumber < questionKeysList.size()) {
                        // Hides and recolours everything before writing, so the previous
                        // question's right and wrong colours never show on the new options.
                        setVisibilityOfAllOptionsAndTextToGone();
                        shapeAllOptionsToDefaultWhenEverNextQuestionIsBeingPresented();
                        writeQuestionFollowedByFOurOptions(questionNumber);
                    } else {
                        // The window has been blocked since the last tap or timeout; the dialogs
                        // and the next screen need touch back.
                        setScreenTouchable();
                        if (!QuizPortalFragment.onlineQuiz) {
                            // Nothing is uploaded in this branch; a first-attempt record written
                            // at START QUIZ stays as it was.
                            replaceFragmentWithScoreAnalysisFragmentFragment(view);
                        } else {
                            // Without a connection the person is asked to connect; that dialog
                            // keeps reappearing until a connection is found.
                            if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(1);

                                    uploadResultBasedOnAttemptCount(MainDashboardActivity.roleTeam);

                            } else {
                                showMessageToTurnInternetConnectionOnToUploadQuizResult();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike setVisibilityOfAllOptionsToGone, this also hides the question text, so each new
     * question is revealed from a hidden state.
     */
    public void setVisibilityOfAllOptionsAndTextToGone(){
        tv_question.setVisibility(View.GONE);
        btn_option1.setVisibility(View.GONE);
        btn_option2.setVisibility(View.GONE);
        btn_option3.setVisibility(View.GONE);
        btn_option4.setVisibility(View.GONE);
    }
    /**
     * Resets the text colour and the background tint that a tap applied; the tint stays on the
     * drawable across setText, so without this the previous answer's colours would remain.
     */
    public void shapeAllOptionsToDefaultWhenEverNextQuestionIsBeingPresented() {
        btn_option1.setTextColor(Color.parseColor("#FF000000"));
        btn_option1.getBackground().setColorFilter(Color.parseColor("#F8F0E3"), PorterDuff.Mode.SRC_IN);
        btn_option2.setTextColor(Color.parseColor("#FF000000"));
        btn_option2.getBackground().setColorFilter(Color.parseColor("#F8F0E3"), PorterDuff.Mode.SRC_IN);
        btn_option3.setTextColor(Color.parseColor("#FF000000"));
        btn_option3.getBackground().setColorFilter(Color.parseColor("#F8F0E3"), PorterDuff.Mode.SRC_IN);
        btn_option4.setTextColor(Color.parseColor("#FF000000"));
        btn_option4.getBackground().setColorFilter(Color.parseColor("#F8F0E3"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * START QUIZ shuffles the key order and, with a connection, records a first attempt at once
     * and writes question 0; without one it shows a dialog whose button leads back here, and GO
     * BACK returns to the portal.
     */
    public void showConfirmationDialogToUserToStartQuiz(String title,String message){
        // The attempt count or the questions can load after the person has left this screen;
        // then nothing is shown.
        if (!isAdded()) {
            return;
        }

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
         alertDialog.setPositiveButton("START QUIZ", (dialogInterface, i) -> {
             // Shuffled on every press, so a retry after the no-connection dialog gets a fresh
             // order.
             Collections.shuffle(questionKeysList);
             if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                 quizStarted = true;
                 // For a first attempt a result with score "0.0" (totalScore is still 0 here),
                 // attempts "1" and the current date and time is written now;
                 // uploadResultBasedOnAttemptCount overwrites it at the end, so leaving mid-quiz
                 // leaves this zero result in place.
                 if (totalPreviousAttemptsMade.equals("0")) {
                     QuizResult quizResult=new QuizResult(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleTeam,
                             "" + ((double) totalScore), "" + totalTimeTaken, "1", getCurrentDate(), getCurrentTime(),MainDashboardActivity.roleType,timeEligibility  );
                     FirebaseDatabase.getInstance().getReference().child("Quiz").child(MainDashboardActivity.roleTeam)
                             .child(quizName)
                             .child("result")
                             .child(MainDashboardActivity.roleID)
                             .setValue(quizResult);
                 }
                 // Resets the index before the first question; from here the TextWatcher and the
                 // timers carry the run forward.
                 questionNumber = 0;
                 writeQuestionFollowedByFOurOptions(0);
             } else {
                 showDialogIfNoInternetConnectionAtTheStart();
             }
        })
        .setNegativeButton("GO BACK", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            replaceFragmentWithQuizPortalFragment(view);
        }).show().setCancelable(false);

     }

    public void showDialogIfNoInternetConnectionAtTheStart() {
        // Its only button reopens the start dialog with the same texts as after the database read,
        // and the dialog cannot be dismissed any other way.
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(requireActivity());
        alertDialog.setTitle("No internet connection").setMessage("You need an internet connection to start the quiz");
        alertDialog.setPositiveButton("Okay", (dialogInterface, i) -> {

            if (totalPreviousAttemptsMade.equals("0")) {
                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizName.toUpperCase(), "This is your 1st attempt, its result will be RECORDED and FINAL. Going back during the quiz and restarting it may result in 0 marks. Let's start the Quiz?");
            } else {
                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizName.toUpperCase(), "This is your attempt no " + (Integer.parseInt(totalPreviousAttemptsMade) + 1) + ", its result will not be recorded except for attempt count. Let's start the Quiz?");
            }
        }).show().setCancelable(false);

    }

    /**
     * Replaces the content of R.id.fragmentPlace; the cast requires the view's context to be a
     * FragmentActivity.
     */
    public void replaceFragmentWithQuizPortalFragment(View v){
        QuizPortalFragment fragment=new QuizPortalFragment();
        FragmentTransaction transaction=((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace,fragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Reached both at the end of an offline run and after a successful upload.
     */
    public void replaceFragmentWithScoreAnalysisFragmentFragment(View v){
        ScoreAnalysisFragment fragment=new ScoreAnalysisFragment();
        FragmentTransaction transaction=((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace,fragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Blocks touches for the whole activity window, not just this fragment, until
     * setScreenTouchable clears the flag.
     */
    public void setScreenUnTouchable(){
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setScreenTouchable(){
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Day-month-year digits; uploadResultBasedOnAttemptCount searches quizName for this same form,
     * so a quiz name must contain the date this way to count as due today.
     */
    public String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date c = Calendar.getInstance().getTime();
        return sdf.format(c);
    }

    /**
     * 24-hour hours and minutes, the same form that compareTime parses.
     */
    public String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date c = Calendar.getInstance().getTime();
        return sdf.format(c);
    }

    /**
     * Both upload paths end here on failure; its button leaves for the portal instead of retrying
     * from this screen.
     */
    public void showMessageWhenScoreCouldNotBeUploadedToDatabase(){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Quiz Completion Failure");
        alertDialog.setMessage("Your quiz result couldn't be uploaded. Please try again.");
        alertDialog.setPositiveButton("ALRIGHT",(dialogInterface, i) ->{
            dialogInterface.dismiss();
           replaceFragmentWithQuizPortalFragment(view);
        }).show(); }

    /**
     * Calls itself again while there is still no connection; once connected it uploads through the
     * same method as the automatic path.
     */
    public void showMessageToTurnInternetConnectionOnToUploadQuizResult(){

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Internet Connection Required");
        alertDialog.setMessage("Please turn on your internet connection to upload quiz result on the database, otherwise your score will be marked zero.");
        alertDialog.setPositiveButton("ALRIGHT, UPLOAD RESULT",(dialogInterface, i) ->{
            if(CheckNetworkConnection.isNetworkConnected(mContext)){
                dialogInterface.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                uploadResultBasedOnAttemptCount(MainDashboardActivity.roleTeam);
            }else{
                showMessageToTurnInternetConnectionOnToUploadQuizResult();
            }
        }).show();
    }

    public void showSnackBar(String message) {
        snackbar = Snackbar
                .make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Each player is created on first use and reused afterwards; MediaPlayer.create returns a
     * prepared player, so the first call can start at once.
     */
    public void playCorrectAnswerSound(){
        if(mpCorrectAnswer==null){
            mpCorrectAnswer=MediaPlayer.create(mContext,R.raw.correct_answer);
        }
        mpCorrectAnswer.start();
    }

    public void playWrongAnswerSound(){
        if(mpWrongAnswer==null){
            mpWrongAnswer=MediaPlayer.create(mContext,R.raw.wrong_answer);
        }
        mpWrongAnswer.start();
    }

    public void playTimerSound(){
        if(mpTimer==null){
            mpTimer=MediaPlayer.create(mContext,R.raw.timer);
        }
        mpTimer.start();
    }

    public void playTimeUpSound(){
        if(mpTimeUp==null){
            mpTimeUp=MediaPlayer.create(mContext,R.raw.out_of_time);
        }
        mpTimeUp.start();
    }

    public void playTypeWriterSound(){
        if(mpTypeWriter==null){
            Log.d("sip","here");
            mpTypeWriter=MediaPlayer.create(mContext,R.raw.typewriter_sound);
        }
        Log.d("sip","here2");
        mpTypeWriter.start();
    }

    /**
     * A stopped MediaPlayer cannot start again without being prepared, so a fresh player replaces
     * it and playTimerSound can play on the next question.
     */
    public void stopTimerSound() {
        if (mpTimer != null && mpTimer.isPlaying()) {
            mpTimer.stop();
            mpTimer = MediaPlayer.create(mContext, R.raw.timer);
        }
    }

    /**
     * Called when the question is fully typed; recreated for the same reason as the timer player,
     * so the next question's reveal can play the sound.
     */
    public void stopTypeWriterSound() {
        if (mpTypeWriter != null && mpTypeWriter.isPlaying()) {
            mpTypeWriter.stop();
            mpTypeWriter = MediaPlayer.create(mContext, R.raw.typewriter_sound);
        }
    }

    /**
     * Stops each player that is currently playing; the players stay assigned and are not recreated
     * here.
     */
    public void stopAndReleaseAllSounds() {
        if (mpTimer != null && mpTimer.isPlaying()) {
            mpTimer.stop();
        }
        if (mpTypeWriter != null && mpTypeWriter.isPlaying()) {
            mpTypeWriter.stop();
        }
        if (mpCorrectAnswer != null && mpCorrectAnswer.isPlaying()) {
            mpCorrectAnswer.stop();
        }
        if (mpWrongAnswer != null && mpWrongAnswer.isPlaying()) {
            mpWrongAnswer.stop();
        }
        if (mpPopUp != null && mpPopUp.isPlaying()) {
            mpPopUp.stop();
        }
        if (mpTimeUp != null && mpTimeUp.isPlaying()) {
            mpTimeUp.stop();
        }
    }

    /**
     * Stores the question map as JSON under the quiz name in the QuizData preferences, and through
     * setQuizName also the key list under the quiz name followed by "key".
     */
    public void saveQuiz(String quizName, HashMap<String,ArrayList<String>> questionKeyAndContent){
        Gson gson=new Gson();
        setQuizName(quizName,gson.toJson(questionKeyAndContent));
    }

    /**
     * Gson serialises the list's items in their current order.
     */
    public <T> void saveQuizQuestionKeys(String quizNameAndKey, List<T> items){
        Gson gson=new Gson();
        setQuizNameAndKey(quizNameAndKey,gson.toJson(items));
    }

    /**
     * Chains into saving the key list, using the static quizName rather than the parameter; both
     * hold the same name when called from getQuestionAndAnswersFromDatabase.
     */
    public void setQuizName(String quizName,String jsonForQuiz){
        editor.putString(quizName,jsonForQuiz);
        editor.apply();
        editor.commit();
        saveQuizQuestionKeys(TakeQuizFragment.quizName+"key",questionKeysList);
    }

    public void setQuizNameAndKey(String quizNameAndKey,String jsonForQuizKeys){
        editor.putString(quizNameAndKey,jsonForQuizKeys);
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when nothing is cached for this quiz; otherwise Gson rebuilds the keys in the
     * order they were saved.
     */
    public List<String> getQuestionKeysList(){
        String json=sharedPreferences.getString(quizName+"key",null);
        if(json!=null){

            return new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
        }
        return null;
    }

    /**
     * Returns null when nothing is cached; the TypeToken gives Gson the generic map type, which
     * type erasure hides from the class alone.
     */
    public HashMap<String,ArrayList<String>> getSavedQuiz(){
        String json=sharedPreferences.getString(quizName,null);
        if(json!=null){
           return new Gson().fromJson(json, new TypeToken<HashMap<String,ArrayList<String>>>(){}.getType());
        }
        return null;
    }

    public void setVisibilityOfAllOptionsToVisible() {
        btn_option1.setVisibility(View.VISIBLE);
        btn_option2.setVisibility(View.VISIBLE);
        btn_option3.setVisibility(View.VISIBLE);
        btn_option4.setVisibility(View.VISIBLE);
    }

    public void setVisibilityOfAllOptionsToGone() {
        btn_option1.setVisibility(View.GONE);
        btn_option2.setVisibility(View.GONE);
        btn_option3.setVisibility(View.GONE);
        btn_option4.setVisibility(View.GONE);
    }

    /**
     * Reads Quiz/<team>/<quizName>/result/<id>/attempts once; a missing node means no previous
     * attempt, and only after the count is known does loading the questions begin.
     */
    public void checkAttemptNumber(String team,String quizName,String id){
            FirebaseDatabase.getInstance().getReference().child("Quiz")
                    .child(team)
                    .child(quizName)
                    .child("result")
                    .child(id)
                    .child("attempts")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if(snapshot.exists()) {
                                // toString works whether the value is stored as text or as a
                                // number, so a stored 2 becomes "2".
                                totalPreviousAttemptsMade=Objects.requireNonNull(snapshot.getValue()).toString();
                            }else{
                                totalPreviousAttemptsMade="0";
                            }
                            checkIfQuizIsAlreadySaved();
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
    }

    /**
     * Uses the cache only when both the map and the key list exist; otherwise it fetches from
     * Firebase, which also refills the cache.
     */
    public void checkIfQuizIsAlreadySaved(){
        if(getSavedQuiz()!=null && getQuestionKeysList()!=null){
            Log.d("MULTANS","saved");
            // Each getter parses the JSON again; the map and list are empty here because
            // onCreateView cleared them.
            questionKeyAndContent.putAll(getSavedQuiz());
            questionKeysList.addAll(getQuestionKeysList());
            quizIsSaved=true;
            questionNumber = 0;
            tv_questionNumber.setText("Q" + "1" + "\n" + "/" + questionKeysList.size());
            if (totalPreviousAttemptsMade.equals("0")) {
                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizName.toUpperCase(), "This is your 1st attempt, its result will be RECORDED and FINAL. Let's start the Quiz?");
            } else {
                showConfirmationDialogToUserToStartQuiz("QUIZ FOR " + quizName.toUpperCase(), "This is your attempt no " + (Integer.parseInt(totalPreviousAttemptsMade) + 1) + ", its result will not be recorded except for attempt count. Let's start the Quiz?");
            }
        }else{
            quizIsSaved=false;
            Log.d("MULTANS","not saved");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            getQuestionAndAnswersFromDatabase(quizName, MainDashboardActivity.roleTeam);
        }
    }

    /**
     * Both strings are parsed as times on the same day, so the result is true only when the first
     * is strictly later; "17:10" against "17:10" gives false.
     */
    public boolean compareTime(String first, String second) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date1 = formatter.parse(first);
        Date date2 = formatter.parse(second);
        return date1.after(date2);
    }

    /**
     * Labels the timing, then writes either the full result for a first attempt or only the raised
     * attempt count for a later one; success opens the score screen and failure shows the upload
     * error dialog.
     */
    public void uploadResultBasedOnAttemptCount(String team){
        String date=getCurrentDate();

        // A run counts as in time only when the quiz name contains today's date and the upload is
        // no later than 17:10; 17:09 gives "in time", 17:11 gives "Late", and any other day gives
        // "Late".
        if(quizName.contains(date)){
            try {
                if(compareTime(getCurrentTime(),"17:10")){
                    timeEligibility="Late";
                }else {
                    timeEligibility="in time";
                }
            } catch (ParseException e) {
                // On a parse failure the label keeps whatever value it held before.
                e.printStackTrace();
            }
        }else{
            timeEligibility="Late";
        }


                if (totalPreviousAttemptsMade.equals("0")) {
                    // Replaces the whole result node, including the zero result written at start,
                    // with the final score as a decimal string (7 becomes "7.0"), the summed time
                    // and attempts "1".
                    QuizResult quizResult=new QuizResult(MainDashboardActivity.roleID, MainDashboardActivity.roleName, team,
                            "" + ((double) totalScore), "" + totalTimeTaken, "1", getCurrentDate(), getCurrentTime(),MainDashboardActivity.roleType,timeEligibility  );
                    FirebaseDatabase.getInstance().getReference().child("Quiz").child(team)
                            .child(quizName)
                            .child("result")
                            .child(MainDashboardActivity.roleID)
                            .setValue(quizResult)
                            .addOnSuccessListener(unused -> {
                                progressBar.setVisibility(View.GONE);
                                replaceFragmentWithScoreAnalysisFragmentFragment(view);
                            }).addOnFailureListener(e -> {
                        progressBar.setVisibility(View.GONE);
                        showMessageWhenScoreCouldNotBeUploadedToDatabase();
                    });
                } else {

                    // Later attempts update only the attempts child, so the first attempt's score
                    // and time stay; "2" becomes "3".
                    FirebaseDatabase.getInstance().getReference().child("Quiz").child(team)
                            .child(quizName)
                            .child("result")
                            .child(MainDashboardActivity.roleID)
                            .child("attempts")
                            .setValue("" + (Integer.parseInt(totalPreviousAttemptsMade) + 1))
                            .addOnSuccessListener(unused -> {
                                progressBar.setVisibility(View.GONE);
                                replaceFragmentWithScoreAnalysisFragmentFragment(view);
                            }).addOnFailureListener(e -> {
                        progressBar.setVisibility(View.GONE);
                        showMessageWhenScoreCouldNotBeUploadedToDatabase();
                    });
                }
            }
}
