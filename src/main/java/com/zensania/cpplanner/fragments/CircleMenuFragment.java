/*
 * Builds a circular menu of four titled, red-bordered icon buttons and sets up its two listeners.
 * Each button carries a string tag equal to its title, and the click listener compares that tag to
 * choose which message to toast. A confirmation toast shows how many buttons the menu passes to
 * the confirm callback.
 */
package com.zensania.cpplanner.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.imangazaliev.circlemenu.CircleMenu;
import com.imangazaliev.circlemenu.CircleMenuButton;
import com.imangazaliev.circlemenu.CircleMenuText;

import java.util.List;

public class CircleMenuFragment extends Fragment {
    View view;
    CircleMenu circleMenuMultiple;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_circle_menu, container, false);
        circleMenuMultiple = view.findViewById(R.id.circle_menu_multiple_border);


        // Each pass matches exactly one branch, so the buttons are added in order 1 to 4, the same
        // as their metadata values.
        for(int i=1;i<=4;i++) {
            if(i==1) {
                CircleMenuText button = new CircleMenuText(requireActivity());
                button.setMetaData("1");
                button.setIconResId(R.drawable.planned_cp_execution);
                button.setFullDrawable(false);
                button.setEnableBorder(true);
                button.setClickable(false);
                button.setColorBorder(Color.RED);
                button.setTitle("Planned CP Execution");
                // The click listener matches this exact text; renaming a title without also
                // changing the tag and the comparison below would make the click show nothing.
                button.setTag("Planned CP Execution");

                button.setTitleColor(Color.BLACK);
                circleMenuMultiple.addButton(button);
            }
            if(i==2){
                CircleMenuText button = new CircleMenuText(requireActivity());
                button.setMetaData("2");
                button.setIconResId(R.drawable.ic_favorite);
                button.setFullDrawable(false);
                button.setEnableBorder(true);
                button.setClickable(false);
                button.setColorBorder(Color.RED);
                button.setTitle("NatoDevil");
                button.setTitleColor(Color.BLACK);
                circleMenuMultiple.addButton(button);
                // Setting the tag after addButton still works, because the tag is only read when a
                // click happens.
                button.setTag("NatoDevil");
            }
            if(i==3){
                CircleMenuText button = new CircleMenuText(requireActivity());
                button.setMetaData("3");
                button.setIconResId(R.drawable.attendance_history);
                button.setFullDrawable(false);
                button.setEnableBorder(true);
                button.setClickable(false);
                button.setColorBorder(Color.RED);
                button.setTitle("History");
                button.setTitleColor(Color.BLACK);
                circleMenuMultiple.addButton(button);
                button.setTag("History");

            }
            if(i==4){
                CircleMenuText button = new CircleMenuText(requireActivity());
                button.setMetaData("4");
                button.setIconResId(R.drawable.plan_a_cp);
                // Only this fourth button sets full drawable to true; the other three set it to
                // false.
                button.setFullDrawable(true);
                button.setEnableBorder(true);
                button.setClickable(false);
                button.setColorBorder(Color.RED);
                button.setTitle("Plan a CP");
                button.setTitleColor(Color.BLACK);
                circleMenuMultiple.addButton(button);
                button.setTag("Plan a CP");
            }
        }

        circleMenuMultiple.setOnItemClickListener(new CircleMenu.OnMenuItemClickListener() {
            @Override
            public void onButtonClick(CircleMenuButton circleMenuButton) {

                // getTag() returns an Object, so equals compares it with the literal; a button
                // without a tag would fail this call.
                if(circleMenuButton.getTag().equals("Planned CP Execution")){
                    Toast.makeText(requireActivity(),"Planned CP Execution",Toast.LENGTH_SHORT).show();
                }
                if(circleMenuButton.getTag().equals("NatoDevil")){
                    Toast.makeText(requireActivity(),"NatoDevil",Toast.LENGTH_SHORT).show();
                }
                if(circleMenuButton.getTag().equals("History")){
                    Toast.makeText(requireActivity(),"History",Toast.LENGTH_SHORT).show();
                }
                if(circleMenuButton.getTag().equals("Plan a CP")){
                    Toast.makeText(requireActivity(),"Plan a CP",Toast.LENGTH_SHORT).show();
                }
            }
        });
        circleMenuMultiple.setOnConfirmationListener(new CircleMenu.OnConfirmationListener() {
            @Override
            public void onConfirm(List<CircleMenuButton> list) {
                // The empty-string prefix turns the count into text, so two buttons in the list
                // show "2".
                Toast.makeText(requireActivity(), ""+list.size(), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
}
