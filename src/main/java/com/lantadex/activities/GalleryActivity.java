/*
 * Shows the device's photos and videos, and optionally the user's Facebook albums, in one gallery
 * screen, and opens a preview when an item is tapped. reloadGallery rebuilds listAlbums from
 * DeviceImageManager on each resume. Grid paths come from MediaStore queries into listMedia, paged
 * 500 at a time, while photos of a Facebook album come from Graph requests into externalListMedia.
 * A tapped path starting with http copies externalListMedia into
 * ImagePreviewActivity.galleryImages, any other path copies listMedia, so the tapped position must
 * index the list the grid was built from. A local broadcast after a POP download triggers a media
 * scan and a return to all photos.
 */
package com.lantadex.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lantadex.R;
import com.lantadex.adapters.GalleryAdapterSelectable;
import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.asyncTask.GetNewFirmwareVersion;
import com.lantadex.asyncTask.GoogleReachableAsyncTask;
import com.lantadex.constants.AppConstants;
import com.lantadex.dialogs.AlertDialog;
import com.lantadex.events.OnGalleryImageSelectedListener;
import com.lantadex.events.OnPOPConnectedListener;
import com.lantadex.models.FacebookAlbum;
import com.lantadex.models.GalleryItemModel;
import com.lantadex.services.GlobalCamSessionHandler;
import com.lantadex.test.DeviceImageManager;
import com.lantadex.test.PhoneAlbum;
import com.lantadex.test.PhonePhoto;
import com.lantadex.utils.PopFirmwareVersionCheck;
import com.lantadex.views.BaseView;
import com.lantadex.views.GalleryView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives grid callbacks for tap, long press and multi-select through
 * OnGalleryImageSelectedListener; the POP connection callback here only logs.
 */
public class GalleryActivity extends BaseActivity implements OnGalleryImageSelectedListener, OnPOPConnectedListener {
    private static final String FACEBOOK_TAG = "Facebook";
    private static final String TAG = "GalleryActivity";
    /**
     * Kept as a String because it is concatenated into the SQL LIMIT clause; reloadGallery parses
     * it back to 500 for its minimum page size.
     */
    public static final String IMAGE_COUNT = "500";

    private PopFirmwareVersionCheck popFirmwareVersionCheck;
    private CallbackManager mFacebookCallbackManager;
    private BroadcastReceiver galleryUpdateBroadcastReceiver;
    /**
     * Set from the "insert" extra of each gallery-update broadcast; the value present when the
     * delayed runnable runs decides whether a scan happens.
     */
    boolean popDownloadImageAdded;
    /**
     * Non-null while a broadcast's 2 s delay is pending; later broadcasts in that window then only
     * overwrite popDownloadImageAdded.
     */
    String popDownloadImagePath;
    private GetNewFirmwareVersion getNewFirmwareVersionTask;
    private GoogleReachableAsyncTask googleReachableAsyncTask;

    /**
     * Filled on the first queryMediaPaths call with the external Files content URI, which covers
     * images and videos in one table.
     */
    private Uri uri;
    /**
     * Only DATA is read from the cursor; the other columns are fetched but unused by
     * queryMediaPaths.
     */
    private final String[] projection = { //columns to select
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE};


    /**
     * Each Graph album response is appended here, and the whole list is passed to
     * addFacebookAlbums.
     */
    private List<FacebookAlbum> mFacebookAlbums = new ArrayList<>();

    private boolean deviceAlbumsLoaded = false;

    ////
    // ALBUM
    ////

    private ArrayList<String> listMedia = new ArrayList<>();
    /**
     * Full-size image URLs of the open Facebook album, in grid order; a tapped http item indexes
     * into this list.
     */
    private ArrayList<String> externalListMedia = new ArrayList<>();
    /**
     * Device albums come first and Facebook albums, flagged external, are appended after them.
     */
    private ArrayList<PhoneAlbum> listAlbums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popFirmwareVersionCheck = new PopFirmwareVersionCheck(this);

        // Facebook albums are only requested when this preference is on.
        final boolean isFbEnabled = prefs.getBoolean("is_fb_enabled");

        if (isFbEnabled) {
            googleReachableAsyncTask = new GoogleReachableAsyncTask();
            // A false result does nothing. A true result loads albums when the current token
            // exists and is not expired, and starts a login otherwise; a successful login then
            // loads albums as well.
            googleReachableAsyncTask.addOnResultListener(result -> {
                if (result) {
                    final AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                    final boolean isLoggedIn = currentAccessToken != null && !currentAccessToken.isExpired();
                    if (isLoggedIn) {
                        getFacebookAlbums();
                    } else {
                        facebookLogin();
                    }
                }
            });
            googleReachableAsyncTask.execute();
        }

        // The firmware check starts 1.5 s after creation, and only if the update popup has not
        // already been shown in this app run.
        if (!App.getInstance().isUpdateFirmwarePopupShow()) {
            new Handler().postDelayed(() -> popFirmwareVersionCheck.start(), 1500);
        }

        //Update Gallery when a new image is downloaded
        galleryUpdateBroadcastReceiver = createGalleryUpdateBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so only a live gallery reacts to finished
        // downloads.
        LocalBroadcastManager.getInstance(this).registerReceiver(galleryUpdateBroadcastReceiver,
            new IntentFilter("com.lantadex.gallery.update"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds albums and grid each time the screen returns, so photos added elsewhere appear.
        reloadGallery();
    }

    ////
    // Load and populate Gallery
    ////


    public void switchToGridView(String titleFolderName) {
        // For the all-photos title, listMedia is replaced by the newest 500 media paths. For any
        // other title it is refilled from the first album in listAlbums with exactly that name,
        // and it stays empty when no album matches or the album has no photos. The null guard
        // matters only for the album branch, which clears listMedia in place.
        if (listMedia == null) {
            listMedia = new ArrayList<>();
        }
        if (TextUtils.equals(titleFolderName, getResources().getString(R.string.text_all_photos))) {
            listMedia = queryMediaPaths(titleFolderName, "0", IMAGE_COUNT);
        } else {
            listMedia.clear();
            for (PhoneAlbum phoneAlbum : listAlbums) {
                // contentEquals needs an exact name match, and break keeps only the first album
                // with that name.
                if (phoneAlbum.getName().contentEquals(titleFolderName)) {
                    if (phoneAlbum.getAlbumPhotos() != null && !phoneAlbum.getAlbumPhotos().isEmpty()) {
                        for (PhonePhoto phoneMedia : phoneAlbum.getAlbumPhotos()) {
                            listMedia.add(phoneMedia.getPhotoUri());
                        }
                    }
                    break;
                }
            }
        }
        ((GalleryView) view).populateGrid(listMedia, titleFolderName);
    }

    /**
     * Requests at most 100 photos of the album, each with a small picture and its list of image
     * sizes, then rebuilds the grid from web items.
     */
    public void switchToGridViewFacebookAlbum(final String albumId) {

        GraphRequest graphRequest = new GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/"+albumId+"/photos?fields=picture,images&limit=100",
            null,
            HttpMethod.GET,
            response -> {
                if (response.getError() == null) {
                    Log.d(FACEBOOK_TAG, "no-error get albums");
                    try {
                        final JSONObject rawAlbums = response.getJSONObject();

                        List<GalleryItemModel> galleryItemModels = new ArrayList<>();

                        if (rawAlbums.has("data")) {
                            final JSONArray dataArray = rawAlbums.optJSONArray("data");
                            if(dataArray == null){
                                return;
                            }
                            // The previous album's URLs are replaced only when this response holds
                            // at least one photo.
                            if (dataArray.length() > 0) {
                                externalListMedia.clear();
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                final JSONObject infoAlbum = dataArray.getJSONObject(i);

                                final String pictureUrl = infoAlbum.optString("picture");
                                if (infoAlbum.has("images")) {
                                    final JSONArray imagesArray = infoAlbum.getJSONArray("images");
                                    if (imagesArray.length() > 0) {
                                        // The first entry of images supplies the full-size source,
                                        // and picture becomes the thumbnail. Photos lacking images
                                        // or source are skipped in both lists, so
                                        // externalListMedia and galleryItemModels stay aligned
                                        // index by index.
                                        final JSONObject images = imagesArray.getJSONObject(0);
                                        if (images.has("source")) {
                                            final String imageSource = images.optString("source");
                                            externalListMedia.add(imageSource);

                                            final GalleryItemModel galleryItemModel = new GalleryItemModel();
                                            galleryItemModel.setWebImage(true);
                                            galleryItemModel.setThumbUrl(pictureUrl);
                                            galleryItemModel.setImageUrl(imageSource);
                                            galleryItemModels.add(galleryItemModel);
                                        }
                                    }
                                }
                            }
                        }

                        ((GalleryView) view).populateGrid(galleryItemModels);

                    } catch (JSONException e) {
                        // A JSON failure only logs, and the grid keeps whatever it showed before.
                        Log.e(FACEBOOK_TAG, e.getMessage());
                    }
                } else {
                    // Graph errors reach the user as a long toast with the SDK's message.
                    Toast.makeText(GalleryActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_LONG).show();
                }

            });

        // The request runs in the background, and the lambda above handles its response.
        graphRequest.executeAsync();
    }

    /**
     * Shows the album list as it stands, device albums first and then any Facebook albums.
     */
    public void switchToFolderView() {
        ((GalleryView) view).populateList(listAlbums);
    }

    public boolean isAlreadyConnectedToPOP() {
        // Uses the wifiManager held by BaseActivity.
        return isAlreadyConnectedToPOP(wifiManager);
    }

    public void reloadGallery() {
        // The view may not exist yet; nothing is loaded in that case.
        if (view == null) {
            return;
        }
        listAlbums.clear();

        // Device albums are inserted at the front, ahead of any Facebook albums appended later.
        listAlbums.addAll(0, DeviceImageManager.getPhoneAlbums(this));

        // An empty folder path means no album has been opened yet. In that case storage permission
        // is requested and all photos are shown; a denial shows a toast and closes the screen.
        if(TextUtils.isEmpty(((GalleryView) view).getCurrentFolderPath())) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) { // Always true pre-M
                        switchToGridView(getResources().getString(R.string.text_all_photos));
                    } else {
                        // Oups permission denied
                        showToast(getString(R.string.text_please_allow_permission_to_access_this_feature));
                        finish();
                    }
                });
        } else {
            // A Facebook album grid is left as it is, and a folder list view is not refreshed
            // here.
            if(!((GalleryView) view).isExternalAlbum()) {
                final GalleryAdapterSelectable galleryAdapter = ((GalleryView) view).getGalleryAdapterSelectable();
                if (view != null && galleryAdapter != null && ((GalleryView) view).isGridViewEnabled()) {
                    // The current item count, and at least a first page, is used as the limit so
                    // the refreshed grid keeps its size and shows photos added meanwhile.
                    listMedia = queryMediaPaths(((GalleryView) view).getCurrentFolderPath(), "0", String.valueOf(Math.max(galleryAdapter.getItemCount(), Integer.parseInt(IMAGE_COUNT))));
                    // listMedia is replaced before populateGrid, so tapped positions keep indexing
                    // the grid's list.
                    if (listMedia != null) {
                        ((GalleryView) view).populateGrid(listMedia, ((GalleryView) view).getCurrentFolderPath());
                    }
                }
            }
        }
    }

    /**
     * Returns file paths of images and videos, newest (highest _ID) first. start and limitCount
     * form SQLite's "LIMIT offset,count"; e.g. "0","500" gives the first 500 rows, and the scroll
     * listener's next page starts at the grid's item count. Any folder other than all photos is
     * matched as a substring of the path with LIKE %folderName%.
     */
    public ArrayList<String> queryMediaPaths(String folderName, String start, String limitCount) {
        ArrayList<String> paths = new ArrayList<>();
        if(uri == null) {
            uri = MediaStore.Files.getContentUri("external");
        }
        Cursor cursor;
        // All photos selects every image or video row. Any other folder adds a bound LIKE
        // argument, so "Camera" becomes "%Camera%" and matches any path containing that text.
        if (TextUtils.equals(folderName, getResources().getString(R.string.text_all_photos))) {
            cursor = getContentResolver().query(
                uri,
                projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE
                    + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null,
                MediaStore.Files.FileColumns._ID + " DESC LIMIT " + start + "," + limitCount);

        } else {

            // The folder text is passed as a selection argument, not spliced into the SQL; the OR
            // is bracketed so the path filter applies to both media types.
            cursor = getContentResolver().query(uri,
                projection,
                MediaStore.Files.FileColumns.DATA + " like ? AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE
                    + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " ) ",
                new String[]{"%" + folderName + "%"},
                MediaStore.Files.FileColumns._ID + " DESC LIMIT " + start + "," + limitCount);
        }
        // getColumnIndexOrThrow fails loudly if the DATA column is missing rather than returning
        // -1.
        final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(dataColumn);
            Log.i(TAG, "absolutePathOfImage: " + absolutePathOfImage);
            paths.add(absolutePathOfImage);
        }
        // The cursor is closed once every row is copied, and the caller receives a new list.
        cursor.close();
        return paths;
    }

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return new GalleryView(this);
    }

    @Override
    public void onLongClickImageSelect() {
        ((GalleryView) view).handleToolbarSelectBtnClick();
    }

    @Override
    public void onImageSelected(String imagePath, int imagePosition) {
        // Taps are ignored unless the firmware check reports the latest firmware.
        if (popFirmwareVersionCheck.isLatestFirmware()) {
            // Paths starting with http are Facebook URLs and open with rotation 0 over
            // externalListMedia. Local files get their EXIF rotation and open over listMedia.
            if (!imagePath.toLowerCase().startsWith("http")) {
                final int rotateDegrees = checkImageMetaInfoRotation(imagePath);
                launchImagePreviewActivityForDownloaded(rotateDegrees, imagePosition);
            } else {
                launchImagePreviewActivityForDownloaded(imagePosition);
            }
        }
    }

    /**
     * Reads the EXIF orientation, where 1 (normal) is the default when the tag is absent. Any
     * exception, such as an unreadable file, yields 0 degrees.
     */
    int checkImageMetaInfoRotation(String imagePath) {
        int rotateDegrees = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            rotateDegrees = exifToDegrees(exifRotation);
        } catch (Exception e) {

        }
        return rotateDegrees;
    }

    @Override
    public void onMultiImagesSelect(List<String> imagePaths) {
        ((GalleryView) view).actionButtonsContextEnable(imagePaths);
    }

    //launch the image preview activity if the image is selected from the gallery screen
    void launchImagePreviewActivityForDownloaded(int imagePosition) {
        // Despite its key name, "img_selected_path" carries the position; ImagePreviewActivity
        // reads it into selectedPathIndex.
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("img_selected_path", imagePosition);
        bundle.putInt("rotation", 0);
        intent.putExtra("camera_bundle", bundle);
        // The static list is refilled before starting the preview, because the preview reads it
        // instead of an intent extra.
        ImagePreviewActivity.galleryImages.clear();
        ImagePreviewActivity.galleryImages.addAll(externalListMedia);
        startActivity(intent);
    }

    //launch the image preview activity if the image is selected from the gallery screen
    void launchImagePreviewActivityForDownloaded(int rotation, int imagePosition) {

        // Same launch as above, but with the EXIF rotation and the device paths in listMedia.
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("img_selected_path", imagePosition);
        bundle.putInt("rotation", rotation);
        intent.putExtra("camera_bundle", bundle);
        ImagePreviewActivity.galleryImages.clear();
        ImagePreviewActivity.galleryImages.addAll(listMedia);
        startActivity(intent);
    }

    /**
     * Maps the three pure rotation orientations to degrees, for example ORIENTATION_ROTATE_270
     * gives 270. Normal, flipped and transposed values all give 0.
     */
    private static int exifToDegrees(int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    @Override
    public void onPOPConnected() {
        Log.i(TAG, "Gallery connected");
    }

    public void facebookLogin() {
        // Read permissions requested at login; user_photos is what the album and photo Graph
        // queries rely on.
        List<String> PERMISSIONS = Arrays.asList("user_photos", "email", "public_profile");
        // A new CallbackManager per login attempt. onActivityResult forwards results to it, which
        // is how onSuccess, onCancel or onError get called.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(FACEBOOK_TAG, "Login success");
                        getFacebookAlbums();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(GalleryActivity.this, "Facebook login cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(FACEBOOK_TAG, exception.toString());
                        Toast.makeText(GalleryActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        // Starts the SDK login screen, and its outcome comes back through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(GalleryActivity.this, PERMISSIONS);
    }


    /**
     * Builds a new list holding only non-external albums and swaps it in, so lists obtained
     * earlier keep their entries.
     */
    public void removeExternalAlbums() {
        ArrayList<PhoneAlbum> phoneAlbums = new ArrayList<>();
        for (int i = 0; i < listAlbums.size(); i++) {
            if (!listAlbums.get(i).isExternalAlbum()) {
                phoneAlbums.add(listAlbums.get(i));
            }
        }
        listAlbums = phoneAlbums;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until facebookLogin has run, and then the login result is handed to the SDK.
        if(mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    void getFacebookAlbums() {
        // Asks for at most 25 of the current user's albums with id, name, photo count and cover
        // picture. Callers reach this only after checking for a valid token or after a successful
        // login, since getUserId needs a current token.
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums?fields=id,name,photo_count,picture&limit=25",
                null,
                HttpMethod.GET,
                response -> {
                    if (response.getError() == null) {
                        Log.d(FACEBOOK_TAG, "no-error get albums");
                        try {
                            final JSONObject rawAlbums = response.getJSONObject();

                            if (rawAlbums.has("data")) {
                                final JSONArray dataArray = rawAlbums.optJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    final JSONObject infoAlbum = dataArray.getJSONObject(i);
                                    // A missing picture object throws here and ends the loop, but
                                    // albums parsed earlier are still passed on below.
                                    FacebookAlbum facebookAlbum = new FacebookAlbum(
                                        infoAlbum.optString("id"),
                                        infoAlbum.optString("name"),
                                        parsePictureFromJsonObject(infoAlbum.getJSONObject("picture")),
                                        infoAlbum.optInt("photo_count")
                                    );
                                    mFacebookAlbums.add(facebookAlbum);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(FACEBOOK_TAG, e.getMessage());
                        }
                        // Runs even after a parse failure, so albums parsed before the failure are
                        // added.
                        addFacebookAlbums(mFacebookAlbums);
                    } else {
                        Toast.makeText(GalleryActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        graphRequest.executeAsync();
    }

    /**
     * Returns picture.data.url. A missing data object throws JSONException; a missing url gives an
     * empty string.
     */
    String parsePictureFromJsonObject(JSONObject jsonPicture) throws JSONException {
        return jsonPicture.getJSONObject("data").optString("url");
    }

    /**
     * Each Graph album becomes a PhoneAlbum flagged external, named "Facebook - " plus its name,
     * with the cover URL and photo count, and is appended after the device albums. An empty input
     * list leaves listAlbums unchanged.
     */
    private void addFacebookAlbums(List<FacebookAlbum> facebookAlbums) {
        if (facebookAlbums.size() > 0) {
            ArrayList<PhoneAlbum> facebookPhoneAlbums = new ArrayList<>();
            for (int i = 0; i < facebookAlbums.size(); i++) {
                final FacebookAlbum facebookAlbum = facebookAlbums.get(i);
                PhoneAlbum phoneAlbum = new PhoneAlbum();
                phoneAlbum.setExternalAlbum(true);
                phoneAlbum.setAlbumId(facebookAlbum.getId());
                phoneAlbum.setName("Facebook - " + facebookAlbum.getName());
                phoneAlbum.setCoverUri(facebookAlbum.getPictureUrl());
                phoneAlbum.setCount(facebookAlbum.getPhotoCount());
                facebookPhoneAlbums.add(phoneAlbum);
            }
            listAlbums.addAll(facebookPhoneAlbums);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so no later broadcast reaches a
        // destroyed screen.
        if(galleryUpdateBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(galleryUpdateBroadcastReceiver);
        }
        super.onDestroy();
        disableMultiSelect();
        // Cancelling the reachability task keeps its result listener from starting a login or
        // album request after the screen is gone.
        if(googleReachableAsyncTask != null && !googleReachableAsyncTask.isCancelled()) {
            googleReachableAsyncTask.cancel(true);
        }
    }

    /**
     * Fetches the newest firmware version, stores it in AppConstants.POP_NEW_FIRMWARE_VERSION, and
     * shows a two-button alert when the device's version string lacks it; "No" dismisses the
     * alert.
     */
    void tryDownloadNewFirmware(){
        getNewFirmwareVersionTask = new GetNewFirmwareVersion();
        getNewFirmwareVersionTask.addOnResultListener(firmwareVersion -> {
            if (firmwareVersion != null) {
                AppConstants.POP_NEW_FIRMWARE_VERSION = firmwareVersion;
                // A substring check, not equality: a device version "1.2.3-b" contains "1.2.3", so
                // no alert is shown.
                if (AppConstants.POP_NEW_FIRMWARE_VERSION != null && App.getDeviceFirmWareVersion() != null)
                    if (!App.getDeviceFirmWareVersion().contains(AppConstants.POP_NEW_FIRMWARE_VERSION)) {
                        AlertDialog.alertDialogHoloBlackTwoButton(this, getResources().getString(R.string.text_alert),
                            "A new POP firmware update is available would you like to download, Please do not connect POP while downloading is in progress."
                            , getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no),
                            (dialog, which) -> {
                            }, (dialog1, which) ->
                                dialog1.dismiss());
                    }
            }
        });
        getNewFirmwareVersionTask.execute();
    }

    private void disableMultiSelect() {
    }

    private BroadcastReceiver createGalleryUpdateBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver reads two extras: "insert" says whether an image was added, and
                // "path" gives its location.
                if(intent != null) {
                    popDownloadImageAdded = intent.getBooleanExtra("insert", false);
                    // Only the first broadcast of a 2 s window schedules work. Later ones in that
                    // window only overwrite the insert flag.
                    if (popDownloadImagePath == null) {
                        popDownloadImagePath = intent.getStringExtra("path");
                        new Handler().postDelayed(() -> {
                            if (popDownloadImageAdded) {
                                ((GalleryView) view).setTitleAlbum(getResources().getString(R.string.text_all_photos));
                                // Uri.parse(...).getPath() turns a file URI into a plain path for
                                // the scanner. Once the scan finishes, the grid is rebuilt through
                                // runOnUiThread, since switchToGridView touches the view.
                                MediaScannerConnection.scanFile(context,
                                    new String[]{Uri.parse(popDownloadImagePath).getPath()}, null,
                                    (path, uri) -> {
                                        runOnUiThread(() -> switchToGridView(getResources().getString(R.string.text_all_photos)));
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + String.valueOf(uri));
                                    });
                            }
                            // Cleared after the delay whether or not a scan ran, so the next
                            // broadcast schedules again.
                            popDownloadImagePath = null;
                        }, 2000);
                    }
                }
            }
        };
    }

    void logSdkVersion() {
        String sdkVersion = "Not found";
        try { 
            // Any failure reaching the camera info client leaves "Not found" as the logged value.
            sdkVersion = GlobalCamSessionHandler.getInstance().getCamInfoClient().getSDKVersion();
        } catch (Exception e) {

        }
        Log.d("POP_SDK_VER: ", sdkVersion);
    }

    /**
     * The grid's next page: its paths follow listMedia, so a tapped position still indexes it.
     */
    public void appendMediaPaths(List<String> paths) {
        // Appends in place, so the preview built from listMedia sees the extra page at the same
        // positions as the grid.
        listMedia.addAll(paths);
    }
}
