/*
 * Shows and edits the signed-in role's profile: it reads one record from the "Profile Info" node
 * of the Firebase Realtime Database, fills the form with it, and writes a rebuilt record back on
 * save. A photo can be taken with the device camera: storage permission is checked first, then the
 * camera writes into a temporary file whose path is kept in currentPhotoPath, and a successful
 * result shows the picture and marks it for upload. On save, a newly taken photo is uploaded to
 * Firebase Storage, and its download link goes into the record. Without a new photo, the link read
 * earlier in retrievedImage is reused. The city field opens a searchable list instead of taking
 * typed text, and the role's id and name come from static fields of MainDashboardActivity, which
 * must be set before this screen is shown.
 */
package com.zensania.cpplanner.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.ProfileInfo;
import com.zensania.cpplanner.classes.SearchableDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Several static members of MainDashboardActivity are dereferenced here without null checks:
 * toolbar, roleID and roleName. They must be populated before this fragment is created.
 */
public class MyProfileFragment extends Fragment {

    /**
     * REQUEST_IMAGE_CAPTURE is the request code sent with the camera intent, and onActivityResult
     * matches against it.
     */
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 1, REQUEST_IMAGE_CAPTURE = 1;
    private Bitmap imageBitmap;
    ProgressBar progressBar;
    /**
     * Holds the absolute path of the newest temporary file made by createImageFile. setPic and
     * saveProfile read it, and it is carried across activity recreation through the saved-state
     * bundle.
     */
    private String currentPhotoPath;
    private CircleImageView profilePicture;
    private EditText et_address, et_area, et_mobile, et_emailId;
    /**
     * Because the field is static, it refers to the city field of whichever instance created its
     * view most recently.
     */
    public static EditText et_city;
    TextView tv_name;
    Button btn_takeProfilePhoto, btn_saveProfile;
    /**
     * The image link from the stored record, set only when that link is non-empty. saveProfile
     * reuses it when no new photo was taken.
     */
    String retrievedImage;
    /**
     * newImageCaptured becomes true only on a successful camera result. takeImageButtonPressed
     * decides whether a permission grant goes on to open the camera. Nothing in this class sets it
     * back to false, so after one press, later grants also open the camera.
     */
    boolean newImageCaptured = false, takeImageButtonPressed = false;

    View view;
    private FirebaseStorage storage;
    private ActivityResultLauncher<String> requestPermissionLauncher;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.edit_profile_fragment, container, false);

        // The title goes onto the activity's shared static toolbar, so the activity must have set
        // that toolbar before this view is created.
        MainDashboardActivity.toolbar.setTitle("Personal Info");

        progressBar = view.findViewById(R.id.progressBar);
        profilePicture = view.findViewById(R.id.iv_profile_picture);
        tv_name = view.findViewById(R.id.name_text);
        et_address = view.findViewById(R.id.et_address);
        et_area = view.findViewById(R.id.et_area);
        et_city = view.findViewById(R.id.et_city);
        et_mobile = view.findViewById(R.id.et_mobileNo);
        et_emailId = view.findViewById(R.id.et_emailId);
        // The city field acts as a picker. A finger lifted on it opens the city dialog and
        // consumes that event by returning true. All other touch actions return false and fall
        // through to the EditText's own handling.
        et_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showCityDialog();
                    return true;
                }
                return false;
            }
        });
        btn_takeProfilePhoto = view.findViewById(R.id.btn_take_photo_button);
        btn_saveProfile = view.findViewById(R.id.btn_save_button);
        // Kept for saveProfile, which uploads new photos through it.
        storage = FirebaseStorage.getInstance();

        btn_saveProfile.setOnClickListener(view -> {
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                // The network check runs first. The form then needs a non-empty address, a mobile
                // value of at least 11 characters (untrimmed) and an email of at least 11
                // characters after trimming. Area and city are not checked. For example, a
                // 10-character mobile number such as "0300123456" fails and shows the "Please fill
                // correct info." toast.
                if (!et_address.getText().toString().isEmpty() && et_mobile.getText().toString().length() >= 11 && et_emailId.getText().toString().trim().length() >= 11)
                    saveProfile();
                else
                    Toast.makeText(requireActivity(), "Please fill correct info.", Toast.LENGTH_SHORT).show();

            } else
                Toast.makeText(requireActivity(), "No internet connection.", Toast.LENGTH_SHORT).show();
        });

        // The flag is set before the permission check, so the camera opens either at once when
        // access is already settled or later from the launcher callback after a grant.
        btn_takeProfilePhoto.setOnClickListener(view -> {
            takeImageButtonPressed = true;
            takeStoragePermission();
        });

        // The stored record is read again every time the view is created, which overwrites any
        // edits that existed only in the previous view.
        retrieveCurrentInfo();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may still be open when the activity is recreated; its result needs the path.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * The photo path is restored before anything else, so a camera result that arrives after
     * recreation still finds its file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        // The launcher is registered during onCreate, because registerForActivityResult has to be
        // called before the fragment is started.
        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        Toast.makeText(requireActivity(), "Storage permission granted", Toast.LENGTH_SHORT).show();
                        if (takeImageButtonPressed)
                            launchCamera();
                    } else {
                        Log.d("cummins", "permission denied");
                        Toast.makeText(requireActivity(), "Storage permission denied", Toast.LENGTH_SHORT).show();
                        // This returns true when the person has denied the request but may still
                        // be asked, and in that case the request is made again. After a "don't ask
                        // again" choice it returns false, and only the settings dialog is left.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (takeImageButtonPressed)
                                takeStoragePermission();
                        } else {
                            Log.d("cummins", "permission denied completely");
                            if (takeImageButtonPressed)
                                showNeverAskDialogForStoragePermission();
                        }
                    }
                });

        // At creation the button flag is still false, so this call can only request a missing
        // permission and never opens the camera. On Android 13 and later it does nothing.
        takeStoragePermission();
    }

    /**
     * The list is built afresh on every tap, and some names appear in it more than once.
     */
    private void showCityDialog() {
        List<String> all_cities = new ArrayList<>();
        all_cities.add("Karachi");
        all_cities.add("Lahore");
        all_cities.add("Faisalabad");
        all_cities.add("Rawalpindi");
        all_cities.add("Multan");
        all_cities.add("Gujranwala");
        all_cities.add("Islamabad");
        all_cities.add("Quetta");
        all_cities.add("Peshawar");
        all_cities.add("Sargodha");
        all_cities.add("Sialkot");
        all_cities.add("Bahawalpur");
        all_cities.add("Sukkur");
        all_cities.add("Jhang");
        all_cities.add("Sheikhupura");
        all_cities.add("Larkana");
        all_cities.add("Gujrat");
        all_cities.add("Mardan");
        all_cities.add("Kasur");
        all_cities.add("Rahim Yar Khan");
        all_cities.add("Sahiwal");
        all_cities.add("Okara");
        all_cities.add("Wah Cantonment");
        all_cities.add("Dera Ghazi Khan");
        all_cities.add("Mirpur Khas");
        all_cities.add("Nawabshah");
        all_cities.add("Mingora");
        all_cities.add("Chiniot");
        all_cities.add("Kamoke");
        all_cities.add("Mandi Bahauddin");
        all_cities.add("Hafizabad");
        all_cities.add("Jhelum");
        all_cities.add("Kot Addu");
        all_cities.add("Muzaffargarh");
        all_cities.add("Khanpur");
        all_cities.add("Gojra");
        all_cities.add("Bahawalnagar");
        all_cities.add("Abbottabad");
        all_cities.add("Muridke");
        all_cities.add("Pakpattan");
        all_cities.add("Khuzdar");
        all_cities.add("Kotli");
        all_cities.add("Attock");
        all_cities.add("Chakwal");
        all_cities.add("Dera Ismail Khan");
        all_cities.add("Charsadda");
        all_cities.add("Tando Allahyar");
        all_cities.add("Pind Dadan Khan");
        all_cities.add("Havelian");
        all_cities.add("Lodhran");
        all_cities.add("Vehari");
        all_cities.add("Nowshera");
        all_cities.add("Mianwali");
        all_cities.add("Chaman");
        all_cities.add("Turbat");
        all_cities.add("Shahdadkot");
        all_cities.add("Kamalia");
        all_cities.add("Mehran");
        all_cities.add("Burewala");
        all_cities.add("Kohat");
        all_cities.add("Khanewal");
        all_cities.add("Dadu");
        all_cities.add("Kabal");
        all_cities.add("Ahmadpur East");
        all_cities.add("Kotri");
        all_cities.add("Ranipur");
        all_cities.add("Leiah");
        all_cities.add("New Mirpur");
        all_cities.add("Dera Murad Jamali");
        all_cities.add("Parachinar");
        all_cities.add("Gwadar");
        all_cities.add("Kohlu");
        all_cities.add("Khairpur");
        all_cities.add("Karak");
        all_cities.add("Mastung");
        all_cities.add("Chagai");
        all_cities.add("Sibi");
        all_cities.add("Haripur");
        all_cities.add("Loralai");
        all_cities.add("Barkhan");
        all_cities.add("Qila Abdullah");
        all_cities.add("Jaffarabad");
        all_cities.add("Jhelum Valley");
        all_cities.add("Shangla");
        all_cities.add("Bagh");
        all_cities.add("Upper Dir");
        all_cities.add("Tank");
        all_cities.add("Swabi");
        all_cities.add("Sudhanoti");
        all_cities.add("Swat");
        all_cities.add("Sanghar");
        all_cities.add("Naushahro Firoz");
        all_cities.add("Nankana Sahib");
        all_cities.add("Muzaffarabad");
        all_cities.add("Matiari");
        all_cities.add("Malakand");
        all_cities.add("Lakki Marwat");
        all_cities.add("Lalitpur");
        all_cities.add("Khushab");
        all_cities.add("Kharan");
        all_cities.add("Kandhkot");
        all_cities.add("Kamber Ali Khan");
        all_cities.add("Kalat");
        all_cities.add("Karor Lal Esan");
        all_cities.add("Kallar Kahar");
        all_cities.add("Kamra");
        all_cities.add("Kaleke Mandi");
        all_cities.add("Kalur Kot");
        all_cities.add("Kambar");
        all_cities.add("Kandiaro");
        all_cities.add("Kanganpur");
        all_cities.add("Karampur");
        all_cities.add("Karor");
        all_cities.add("Kashmor");
        all_cities.add("Khada");
        all_cities.add("Khalabat");
        all_cities.add("Shorkot");
        all_cities.add("Gakhar Mandi");
        all_cities.add("Kot Momin");
        all_cities.add("Toba Tek Singh");
        all_cities.add("Jaranwala");
        all_cities.add("Samundri");
        all_cities.add("Jalalpur Pirwala");
        all_cities.add("Bhera");
        all_cities.add("Chishtian Mandi");
        all_cities.add("Hasilpur");
        all_cities.add("Kabirwala");
        all_cities.add("Rajanpur");
        all_cities.add("Shahkot");
        all_cities.add("Pindi Bhattian");
        all_cities.add("Jatoi");
        all_cities.add("Haroonabad");
        all_cities.add("Kot Samaba");
        all_cities.add("Kundian");
        all_cities.add("Layyah");
        all_cities.add("Malakwal");
        all_cities.add("Mamukanjan");
        all_cities.add("Mian Channu");
        all_cities.add("Piplan");
        all_cities.add("Pir Mahal");
        all_cities.add("Rahimyar Khan");
        all_cities.add("Sadiqabad");
        all_cities.add("Sambrial");
        all_cities.add("Sangla Hill");
        all_cities.add("Talagang");
        all_cities.add("Tandlianwala");
        all_cities.add("Jatoi");
        all_cities.add("Rajanpur");
        all_cities.add("Shahkot");
        all_cities.add("Pindi Bhattian");
        all_cities.add("Jatoi");
        all_cities.add("Haroonabad");
        all_cities.add("Kot Samaba");
        all_cities.add("Kundian");
        all_cities.add("Layyah");
        all_cities.add("Malakwal");
        all_cities.add("Mamukanjan");
        all_cities.add("Mian Channu");
        all_cities.add("Piplan");
        all_cities.add("Pir Mahal");
        all_cities.add("Rahimyar Khan");
        all_cities.add("Sadiqabad");
        all_cities.add("Sambrial");
        all_cities.add("Sangla Hill");
        all_cities.add("Talagang");
        all_cities.add("Tandlianwala");
        all_cities.add("Bhakkar");
        all_cities.add("Jatoi");
        all_cities.add("Haroonabad");
        all_cities.add("Kot Samaba");
        all_cities.add("Kundian");
        all_cities.add("Layyah");
        all_cities.add("Malakwal");
        all_cities.add("Mamukanjan");
        all_cities.add("Mian Channu");
        all_cities.add("Piplan");
        all_cities.add("Pir Mahal");
        all_cities.add("Rahimyar Khan");
        all_cities.add("Sadiqabad");
        all_cities.add("Sambrial");
        all_cities.add("Sangla Hill");
        all_cities.add("Talagang");
        all_cities.add("Tandlianwala");
        all_cities.add("Murree");

// set this list in HashSet to remove all duplicates
        Set<String> uniqueCities = new HashSet<>(all_cities);
        // The list is refilled from the set, so each name appears once, for example "Jatoi" only
        // once. HashSet iteration order is unspecified, so the dialog does not show names in the
        // order they were added.
        all_cities.clear();
        all_cities.addAll(uniqueCities);

        // show the de-duplicated list in a searchable dialog
        SearchableDialog cityDialog = new SearchableDialog(requireActivity(), all_cities);
        // Whatever happens with the chosen city is handled inside SearchableDialog.
        cityDialog.show();
    }

    /**
     * Entering uses an upward flip and leaving uses a downward flip, each lasting 800 ms. The
     * transit and nextAnim arguments are ignored.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * If no activity can take the capture intent, or the file cannot be created, the method
     * returns without any message. The result arrives in onActivityResult under
     * REQUEST_IMAGE_CAPTURE.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared for this package.
                // Otherwise getUriForFile throws. The camera app receives a content URI rather
                // than a raw file path.
                Uri photoURI = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * The timestamp has a resolution of one second. createTempFile adds its own unique part
     * between the prefix and ".jpg", so two photos taken within the same second still get
     * different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app's own folder under external storage, which is why Android 13 and later
        // need no storage permission to write there.
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for displaying and uploading the photo
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the photo at a reduced size close to the view's size, so a full-resolution camera
     * image is not loaded into memory. It has to run after layout, because it divides by the
     * view's measured width and height.
     */
    private void setPic() {
        // Get the dimensions of the View
        int targetW = profilePicture.getWidth();
        int targetH = profilePicture.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With this flag set, decodeFile reads only the header. It fills outWidth and outHeight
        // and allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        // Example: a 4000x3000 photo with a 200x200 view gives min(20, 15) = 15. The decoder
        // rounds inSampleSize down to a power of two, 8, and produces a 500x375 bitmap. A photo
        // smaller than the view gives 0, which the decoder treats as 1.
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        profilePicture.setImageBitmap(bitmap);
    }

    /**
     * Called from onCreate, from the photo button and again from the denial callback. The camera
     * is launched only when the button flag is set.
     */
    public void takeStoragePermission() {
        // Check if the Storage permission is already available. Android 13 and later never grant
        // it, and the photo goes to the app's own folder, which needs no permission there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ActivityCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Storage permission has been granted.
            if (takeImageButtonPressed) {
                launchCamera();
            }
        } else {
            // Storage permission is missing and must be requested.
            requestPermissionLauncher.launch(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing Back, so only its two buttons
     * close it. "Go to settings" opens this app's system settings page.
     */
    public void showNeverAskDialogForStoragePermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("STORAGE PERMISSION REQUIRED TO PROCEED");
        builder.setMessage("Please turn on Storage permission from settings to proceed");
        builder.setPositiveButton("Go to settings",
                (dialog, which) -> goToManualPermissionSettings());

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    private void goToManualPermissionSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming this app makes the settings screen open directly on its details
        // page.
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or any other request code, changes nothing. The earlier picture and
        // flag stay as they were.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // After a recreation the result comes before the view is laid out, so the picture is
            // set once the view has its size.
            profilePicture.post(this::setPic);
            // This flag is what sends saveProfile down the upload branch.
            newImageCaptured = true;
        }
    }

    public void saveProfile() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        // The branches are tried in a fixed order. A new photo is uploaded first and then written
        // with its fresh link. Otherwise a link already on the record is reused. If neither
        // exists, the save is refused with a prompt to take a picture.
        if (newImageCaptured) {
            if (currentPhotoPath != null) {
                Uri file = Uri.fromFile(new File(currentPhotoPath));
                StorageReference storageRef = storage.getReference();
                // The object path depends only on roleID, so each upload replaces the previous
                // profile image for that role.
                StorageReference imagesRef = storageRef.child("profile_images/" + MainDashboardActivity.roleID + "/profile.jpg");
                UploadTask uploadTask = imagesRef.putFile(file);

                // Register observers to listen for when the upload is done or if it fails
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        if (isAdded())
                            Toast.makeText(requireActivity(), "Failed to upload image", Toast.LENGTH_SHORT).show();
                        // The spinner is hidden on failure, and no database write follows.
                        progressBar.setVisibility(View.GONE);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // This toast appears once the file is uploaded, before the download URL is
                        // fetched and the record written, unless the person has left the screen; the
                        // record is written either way. The outcome of the database write is not
                        // observed.
                        if (isAdded())
                            Toast.makeText(requireActivity(), "Profile Info Saved Successfully!", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        // The record is assembled only after the download link arrives. It
                        // therefore uses whatever the form fields contain at that moment, not at
                        // the moment the button was pressed.
                        imagesRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String imageLink = uri.toString();
                                ProfileInfo profileInfo = new ProfileInfo(MainDashboardActivity.roleName.trim(),
                                        et_address.getText().toString().trim(), et_area.getText().toString().trim(),
                                        et_city.getText().toString().trim(), et_mobile.getText().toString().trim(),
                                        imageLink.trim(), et_emailId.getText().toString().trim());
                                DatabaseReference profileInfoRef = FirebaseDatabase.getInstance().getReference().child("Profile Info");
                                // setValue replaces the whole node under roleID with the fields of
                                // the ProfileInfo object.
                                profileInfoRef.child(MainDashboardActivity.roleID).setValue(profileInfo);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            } else {
                Toast.makeText(requireActivity(), "Please take your profile picture first", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        } else if (retrievedImage != null) {
            // No new photo was taken, so the link read when the screen loaded is written back
            // along with the current form values.
            ProfileInfo profileInfo = new ProfileInfo(MainDashboardActivity.roleName.trim(),
                    et_address.getText().toString().trim(), et_area.getText().toString().trim(),
                    et_city.getText().toString().trim(), et_mobile.getText().toString().trim(),
                    retrievedImage.trim(), et_emailId.getText().toString().trim());
            DatabaseReference profileInfoRef = FirebaseDatabase.getInstance().getReference().child("Profile Info");
            profileInfoRef.child(MainDashboardActivity.roleID).setValue(profileInfo);
            // The toast is shown as soon as the write is issued, not once the database confirms
            // it.
            Toast.makeText(requireActivity(), "Profile Info Saved Successfully!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(requireActivity(), "Please take your profile picture first", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Performs a one-time read of this role's record. The name label is filled from the activity's
     * static roleName, not from the record.
     */
    public void retrieveCurrentInfo() {
        tv_name.setText(MainDashboardActivity.roleName);
        DatabaseReference ProfileInfoRef = FirebaseDatabase.getInstance().getReference().child("Profile Info");
        ProfileInfoRef.child(MainDashboardActivity.roleID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The read may finish after this fragment has left its activity. Returning early
                // avoids calling requireActivity, which would throw in that state.
                if (!isAdded()) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    // Fields are copied into the form as stored. Any value missing from the record
                    // reaches setText as null.
                    ProfileInfo profileInfo = dataSnapshot.getValue(ProfileInfo.class);
                    et_address.setText(profileInfo.getAddress());
                    et_area.setText(profileInfo.getArea());
                    et_city.setText(profileInfo.getCity());
                    et_mobile.setText(profileInfo.getMobile());
                    et_emailId.setText(profileInfo.getEmailId());

                    // When the activity holds a profile image URL, it is loaded first with a
                    // placeholder. A non-empty image on the record then replaces that request on
                    // the same view.
                    if (MainDashboardActivity.profileImageURL != null)
                        Glide.with(requireActivity()).load(MainDashboardActivity.profileImageURL).placeholder(R.drawable.random_profile).into(profilePicture);

                    // An empty stored link leaves retrievedImage null, so a later save without a
                    // new photo is refused.
                    if (!profileInfo.getImage().isEmpty()) {
                        retrievedImage = profileInfo.getImage();
                        Glide.with(requireActivity()).load(profileInfo.getImage()).into(profilePicture);
                    }

                } else
                    Toast.makeText(requireActivity(), "You need to add your information", Toast.LENGTH_SHORT).show();
            }

            // A failed or denied read is ignored. The form stays empty and no message is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

}
