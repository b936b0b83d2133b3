/*
 * Runs a media gallery screen that shows either a paged three-column grid of media paths or a list
 * of albums, and turns a multi-selection into a share, collage, story or print request. The
 * hosting GalleryActivity fills the view through populateGrid, addGrid and populateList, and this
 * view calls back into it to load an album, switch to folders or fetch the next page. The mode
 * fields viewStatus, toolbarSelectMode and bottomActionMode are shared by the click handlers and
 * decide what each tap does. onCreate must run first: it binds views and creates the adapters, and
 * it attaches them to the lists 300 ms later. registerUploadFileListener separately opens a camera
 * session and registers a listener for one custom event.
 */
package com.lantadex.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.widget.LoginButton;
import com.github.clans.fab.FloatingActionButton;
import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidPasswdException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchPtpInitFailedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.lantadex.R;
import com.lantadex.activities.CameraActivity;
import com.lantadex.activities.CreateStoryActivity;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.NewCameraActivity;
import com.lantadex.activities.NewCollageActivity;
import com.lantadex.activities.PrintPreviewActivity;
import com.lantadex.activities.PrintingActivity;
import com.lantadex.adapters.GalleryAdapterSelectable;
import com.lantadex.adapters.GalleryFoldersAdapter;
import com.lantadex.events.Event3001Listener;
import com.lantadex.models.GalleryItemModel;
import com.lantadex.test.PhoneAlbum;
import com.lantadex.utils.PopFirmwareVersionCheck;
import com.lantadex.utils.RecyclerItemListener;
import com.lantadex.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses context, view, findViewFromId, getResources and showToast from BaseView; layout() supplies
 * this screen's layout resource.
 */
public class GalleryView extends BaseView {
  private static final String TAG = GalleryView.class.getSimpleName();
  /**
   * In SELECT, multi-select is on and the toolbar button reads cancel; in CANCEL, the grid is in
   * normal mode and the button reads select.
   */
  private static final int TOOLBAR_MODE_SELECT = 21;
  private static final int TOOLBAR_MODE_CANCEL = 22;
  /**
   * One per GalleryView, like toolbarSelectMode and bottomActionMode, so a gallery opened again
   * starts in the all-photos grid outside multi-select.
   */
  private int viewStatus = ALL_PHOTOS;
  /**
   * Values of viewStatus: the photo grid, the album list, and a grid opened by tapping an album. A
   * title tap in any state but FOLDERS_VIEW opens the album list.
   */
  private static final int ALL_PHOTOS = 11;
  private static final int FOLDERS_VIEW = 12;
  private static final int FROM_FOLDER = 13;
  /**
   * Event id handed to addCustomEventListener in registerUploadFileListener.
   */
  private static final int PTP_ICAT_CUSTOM_EVENT_UPLOAD_FILE = 20507;

  /**
   * Restricts toolbarSelectMode to the two toolbar constants for annotation checks.
   */
  @IntDef({TOOLBAR_MODE_SELECT, TOOLBAR_MODE_CANCEL}) @interface ToolbarSelectMode {
  }

  /**
   * Starts in CANCEL, so the first press of the select button enters multi-select.
   */
  private
  @ToolbarSelectMode
  int toolbarSelectMode = TOOLBAR_MODE_CANCEL;
  /**
   * ***************************************************
   */
  private static final int BOTTOM_ACTION_MODE_CAMERA = 0;
  /**
   * handleBottomBtnClick acts only on CAMERA and PRINT; the other cases leave the press with no
   * effect.
   */
  private static final int BOTTOM_ACTION_MODE_LAYOUT = 1;
  private static final int BOTTOM_ACTION_MODE_STORY = 2;
  private static final int BOTTOM_ACTION_MODE_UPLOAD = 3;
  private static final int BOTTOM_ACTION_MODE_PRINT = 4;

  @IntDef({
      BOTTOM_ACTION_MODE_CAMERA, BOTTOM_ACTION_MODE_LAYOUT, BOTTOM_ACTION_MODE_STORY,
      BOTTOM_ACTION_MODE_UPLOAD, BOTTOM_ACTION_MODE_PRINT
  }) @interface BottomActionMode {
  }

  /**
   * Starts in CAMERA, so the bottom button opens the camera until the mode changes.
   */
  private
  @BottomActionMode
  int bottomActionMode = BOTTOM_ACTION_MODE_CAMERA;
  //region Declarations
  @BindView(R.id.ib_bottom_action) FloatingActionButton ibBottomAction;
  /**
   * Panel that slides up when multi-select starts and slides down when it ends.
   */
  private LinearLayout llImageControls;
  private GalleryAdapterSelectable selectableAdapter;
  private GalleryFoldersAdapter foldersAdapter;
  /**
   * rvImgs shows selectableAdapter in the grid, and rvFolders shows foldersAdapter in a linear
   * list.
   */
  private RecyclerView rvImgs, rvFolders;
  /**
   * Frames holding the two lists. toggleRecyclerViewsVisibilityType shows one frame and hides the
   * other.
   */
  private FrameLayout fmListImgs, fmListFolders;
  private GridLayoutManager gridLayoutManager;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Read from linearLayoutManager so the folder divider follows the list's own direction.
   */
  private int foldersListOrientation;
  private static final int GRID_NUM_COLUMNS = 3;
  private boolean isGridViewEnabled;
  /**
   * Static, so each init call replaces the drawable for every instance.
   */
  private static Drawable bottomSelectedActionBg;
  /**
   * Set by populateGrid(paths, preResult) and used as the folder argument when the scroll listener
   * asks for the next page.
   */
  private String currentFolderPath;
  /**
   * Album list last given to populateList. A row tap indexes it by adapter position, so it must
   * match what foldersAdapter shows.
   */
  private ArrayList<PhoneAlbum> listAlbums;
  /**
   * Set when an album row is tapped. When true, the scroll listener loads no further pages.
   */
  private boolean isExternalAlbum;
  private DrawerLayout drawerLayout;
  private LoginButton loginButton;
  private PopFirmwareVersionCheck popFirmwareVersionCheck;
  Utils utils;
  /**
   * Bound to the same ids as rb_print, rb_layout, rb_share and rb_story, but typed as
   * CustomRadioButton.
   */
  CustomRadioButton action_layout, action_share, action_print,
      action_story;
  /**
   * Created in registerUploadFileListener and registered with the camera control client there.
   */
  private Event3001Listener event3001Listener;
  private RadioButton rb_layout, rb_story, rb_share, rb_print;
  private TextView title, tvSelectOrCancel;
  /**
   * Title restored when the user leaves the album list. It is saved just before that list opens.
   */
  String lastGalleryName = getResources().getString(R.string.text_all_photos);
  //endregion

  //region Constructor
  public GalleryView(Context context) {
    // Only keeps the context. Views, adapters and listeners are set up in onCreate.
    super(context);
  }
  //endregion

  //region Init Stuff
  void init() {
    // Called from onCreate after view binding. The adapters and layout managers must exist before
    // populateGrid, addGrid or populateList is called.
    bottomSelectedActionBg =
        ContextCompat.getDrawable(context, R.drawable.gray_border_black_solid);
    // Grid of GRID_NUM_COLUMNS (3) columns for the media items.
    gridLayoutManager = new GridLayoutManager(context, GRID_NUM_COLUMNS);
    linearLayoutManager = new LinearLayoutManager(context);
    // A LinearLayoutManager built with only a context is vertical, so the divider separates
    // stacked rows.
    foldersListOrientation = linearLayoutManager.getOrientation();
    selectableAdapter = new GalleryAdapterSelectable(context);
    foldersAdapter = new GalleryFoldersAdapter(context);
  }
  //endregion

  @Override
  public void onCreate() {
    // isLatestFirmware on this object gates the camera tile, share, collage, story and print
    // actions.
    popFirmwareVersionCheck = new PopFirmwareVersionCheck(context);
    //Butterknife
    ButterKnife.bind(this, view);
    init();
    fmListImgs = findViewFromId(R.id.fm_list_imgs);
    fmListFolders = findViewFromId(R.id.fm_list_folders);
    title = findViewFromId(R.id.tv_title);
    drawerLayout = findViewFromId(R.id.drawer_layout);
    // context must be a GalleryActivity, or this cast throws ClassCastException; the click
    // handlers rely on the same cast.
    com.lantadex.views.drawer.DrawerMenu.attach((GalleryActivity) context, drawerLayout);
    llImageControls = findViewFromId(R.id.ll_image_controls);
    rvImgs = findViewFromId(R.id.rv_imgs);
    rvFolders = findViewFromId(R.id.rv_folders);
    tvSelectOrCancel = findViewFromId(R.id.tv_select_or_cancel);
    // These four ids are looked up again below as rb_*, so both field sets point to the same
    // buttons.
    action_print = findViewFromId(R.id.rb_print);
    action_layout = findViewFromId(R.id.rb_layout);
    action_share = findViewFromId(R.id.rb_share);
    action_story = findViewFromId(R.id.rb_story);
    // Configure the lists and listeners after a short delay
    new Handler().postDelayed(() -> {
      // Until this runs, the lists have no layout manager, adapter or scroll listener. Populate
      // calls before then still fill the adapters, which init already created.
      setRecyclerViews();
      setListeners();
    }, 300);
    rb_layout = findViewFromId(R.id.rb_layout);
    rb_story = findViewFromId(R.id.rb_story);
    rb_share = findViewFromId(R.id.rb_share);
    rb_print = findViewFromId(R.id.rb_print);
    // Starts with the same text lastGalleryName holds, so leaving the album list before choosing
    // one restores it.
    title.setText(getResources().getString(R.string.text_all_photos));
    // All four action buttons start disabled and dimmed. Only actionButtonsContextEnable enables
    // them, based on the selection.
    disableStateButton(rb_layout);
    disableStateButton(rb_story);
    disableStateButton(rb_share);
    disableStateButton(rb_print);
  }

  //region ClickHandlers
  @OnClick({
      // One ButterKnife handler serves every bound click and dispatches on the view id.
      R.id.rb_layout, R.id.ib_bottom_action, R.id.rb_story, R.id.rb_share, R.id.rb_print,
      R.id.rv_camera, R.id.tv_title, R.id.tv_select_or_cancel,R.id.ib_drawer
  }) void submit(View view) {
    switch (view.getId()) {
      case R.id.tv_title:
        // Title taps are ignored while multi-select is on (toolbarSelectMode is SELECT).
        if (toolbarSelectMode == TOOLBAR_MODE_CANCEL) {
          // From the album list, returns to the grid with the select button and dropdown arrow and
          // restores the saved title.
          if (viewStatus == FOLDERS_VIEW) {
            viewStatus = ALL_PHOTOS;
            tvSelectOrCancel.setVisibility(View.VISIBLE);
            tvSelectOrCancel.setText(getResources().getString(R.string.text_select));
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
                .getDrawable(context, R.drawable.gallery_dropdown_arrow), null);
            toggleRecyclerViewsVisibilityType(true);
            title.setText(lastGalleryName);
          } else {
            // Saves the current title, either all-photos or an album name, before showFolderView
            // overwrites it.
            lastGalleryName = title.getText().toString();
            showFolderView();
          }
        }
        break;
      case R.id.ib_drawer:
        drawerLayout.openDrawer(Gravity.START);
        break;
      case R.id.tv_select_or_cancel:
        handleToolbarSelectBtnClick();
        break;
      case R.id.rb_story:
        startStoryActivity();
        break;
      case R.id.rb_share:
        shareImages();
        break;
      case R.id.rb_print:
        startPrintActivity();
        break;
      case R.id.ib_bottom_action:
        handleBottomBtnClick();
        break;
      case R.id.rb_layout:

        startCollageActivity();
        break;
      case R.id.rv_camera:
        // The camera tile needs the firmware check to pass and then the runtime camera permission.
        // If the check fails, the tap does nothing; a denied permission shows a short toast.
        if (popFirmwareVersionCheck.isLatestFirmware()) {
          new RxPermissions((GalleryActivity) context).request(Manifest.permission.CAMERA)
              .subscribe(granted -> {
                if (granted) {
                  context.startActivity(new Intent(context, CameraActivity.class));
                } else {
                  Toast.makeText(context,
                      getResources().getString(R.string.text_allow_permission_to_access_this_feature),
                      Toast.LENGTH_SHORT).show();
                }
              });
        }
        break;
    }
  }
  //endregion

  public void registerUploadFileListener() {
    // Prepares a camera session with a fixed address and account, gets its control client, creates
    // the listener, sets one device property and registers the listener for the custom upload
    // event.
    Log.d("myClass", "Btn clicked");
    ICatchWificamSession session = new ICatchWificamSession();
    try {
      // Failures in prepareSession or getControlClient jump to the outer catch, which only prints
      // the stack trace.
      session.prepareSession("192.168.1.1", "anonymous", "anonymous@icatchtek.com");
      ICatchWificamControl control = session.getControlClient();
      Log.d("myClass", "after Session prepared");

      event3001Listener = new Event3001Listener(context);
      Log.d("myClass", "after event3001Listener");

    // Failures here are logged and destroy the prepared session, whose only reference this is.
    // The custom event id is registered with event3001Listener.
    try {
      // Property id and value go to the device as they are. If this call throws, the listener is
      // never added.
      session.getPropertyClient().setPropertyValue(55041, 0);
      control.addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_UPLOAD_FILE, event3001Listener);
      Log.d("myClass", "after addCustomEventListener");
    } catch (IchListenerExistsException
        | IchInvalidSessionException
        | IchCameraModeException
        | IchDevicePropException
        | IchSocketException e) {
      e.printStackTrace();
      session.destroySession();
    }

    } catch (IchInvalidSessionException | IchPtpInitFailedException | IchInvalidPasswdException e) {
      e.printStackTrace();
    }
  }

  //region setter : Configure RecyclerViews
  private void setRecyclerViews() {
    // Runs from the delayed post in onCreate. Adapters were already filled by any earlier populate
    // call, so attaching them shows that data.
    rvImgs.setLayoutManager(gridLayoutManager);
    rvFolders.setLayoutManager(linearLayoutManager);
    rvImgs.setAdapter(selectableAdapter);
    rvFolders.setAdapter(foldersAdapter);
    // Divider drawn between folder rows, in the direction taken from the linear manager.
    DividerItemDecoration decoration =
        new DividerItemDecoration(context, foldersListOrientation);
    decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_view_separator));
    rvFolders.addItemDecoration(decoration);
    // A row tap indexes listAlbums by adapter position. FROM_FOLDER makes the next title tap
    // reopen the album list.
    rvFolders.addOnItemTouchListener(new RecyclerItemListener(context, (view, position) -> {
      viewStatus = FROM_FOLDER;

      PhoneAlbum album = listAlbums.get(position);
      String albumName = album.getName();
      title.setText(albumName);
      // External albums load by album id through switchToGridViewFacebookAlbum; local ones load by
      // name through switchToGridView. The flag also turns paging off for external albums.
      if (album.isExternalAlbum()) {
        isExternalAlbum = true;
        showGridViewFacebookAlbum(album.getAlbumId());
      } else {
        isExternalAlbum = false;
        showGridView(albumName);
      }
    }));
  }
  //endregion

  private void setListeners() {
    // setOnScrollListener keeps a single listener, so calling setListeners again replaces this
    // one.
    rvImgs.setOnScrollListener(new RecyclerView.OnScrollListener() {
      int scrollDistanceY = 0;
      // Set from a page's query until its delayed add has run, so the scroll frames in between
      // don't ask for the same page again.
      boolean pageLoading;

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Paging applies only to local albums and all photos.
        if (!isExternalAlbum) {
          // A page loads when the adapter's last item is on screen, e.g. 500 items loaded and
          // position 499 visible.
          int itemCount = gridLayoutManager.getItemCount();
          gridLayoutManager.findFirstVisibleItemPosition();
          int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
          // Load the next page once the last item is visible
          if (!pageLoading && itemCount > 0 && lastVisiblePosition == (itemCount - 1)) {
            pageLoading = true;
            // Offset is the adapter's current count and the page size is 500, both passed as
            // strings. With 500 items loaded, this asks for offset "500" and gets items 500 to
            // 999. The query runs inside onScrolled.
            ArrayList<String> list = ((GalleryActivity) context).queryMediaPaths(currentFolderPath,
                String.valueOf(selectableAdapter.getItemCount()), "500");
            // Adding is deferred 100 ms, and pageLoading clears only afterwards. An empty page
            // makes addGrid return early, so scrolling to the end again repeats the query.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                addGrid(list);
                pageLoading = false;
              }
            }, 100);
          }
        }
      }
    });
  }

  /**
   * Records preResult as the folder used for later paging and hands the converted items to
   * addItems. The refresh is posted to the main looper, so it runs after this call returns even on
   * the main thread.
   */
  public void populateGrid(ArrayList<String> paths, String preResult) {
    this.currentFolderPath = preResult;
    selectableAdapter.addItems(convertToGalleryItems(paths));
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        selectableAdapter.notifyDataSetChanged();
      }
    });
    toggleRecyclerViewsVisibilityType(true);
  }

  /**
   * Null or empty pages are ignored. Other pages go both to the adapter and to GalleryActivity's
   * own path list through appendMediaPaths, which keeps the two in step.
   */
  public void addGrid(ArrayList<String> paths) {
    if (paths == null || paths.isEmpty()) return;
    selectableAdapter.appendItems(convertToGalleryItems(paths));
    ((GalleryActivity) context).appendMediaPaths(paths);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        selectableAdapter.notifyDataSetChanged();
      }
    });
    toggleRecyclerViewsVisibilityType(true);
  }

  /**
   * Leaves currentFolderPath unchanged, so later paging still uses the last folder given to the
   * other populateGrid.
   */
  public void populateGrid(List<GalleryItemModel> list) {
    selectableAdapter.addItems(list);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        selectableAdapter.notifyDataSetChanged();
      }
    });
    toggleRecyclerViewsVisibilityType(true);
  }

  /**
   * listAlbums is replaced here. Row taps then index this list, matching the data just given to
   * foldersAdapter.
   */
  public void populateList(ArrayList<PhoneAlbum> albums) {
    foldersAdapter.populateData(albums);
    toggleRecyclerViewsVisibilityType(false);
    listAlbums = albums;
  }

  /**
   * Resets the toolbar to the select button with a dropdown arrow, then asks the activity to load
   * the album by name. The grid frame is shown by populateGrid or addGrid, not here.
   */
  private void showGridView(String albumName) {
    tvSelectOrCancel.setVisibility(View.VISIBLE);
    toolbarSelectMode = TOOLBAR_MODE_CANCEL;
    tvSelectOrCancel.setText(getResources().getString(R.string.text_select));

    title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
        .getDrawable(context, R.drawable.gallery_dropdown_arrow), null);
    ((GalleryActivity) context).switchToGridView(albumName);
  }

  /**
   * Same toolbar reset as showGridView, but the activity loads the album by id.
   */
  private void showGridViewFacebookAlbum(String albumId) {
    tvSelectOrCancel.setVisibility(View.VISIBLE);
    toolbarSelectMode = TOOLBAR_MODE_CANCEL;
    tvSelectOrCancel.setText(getResources().getString(R.string.text_select));
    title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
        .getDrawable(context, R.drawable.gallery_dropdown_arrow), null);
    ((GalleryActivity) context).switchToGridViewFacebookAlbum(albumId);
  }

  /**
   * Hides the select button, shows the up arrow and the gallery title, and asks the activity for
   * the folder list. The list frame appears when populateList runs.
   */
  private void showFolderView() {
    viewStatus = FOLDERS_VIEW;
    tvSelectOrCancel.setVisibility(View.GONE);
    toolbarSelectMode = TOOLBAR_MODE_CANCEL;
    tvSelectOrCancel.setText(getResources().getString(R.string.text_select));
    title.setText(context.getString(R.string.text_gallery));
    title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat
        .getDrawable(context, R.drawable.gallery_up_arrow), null);
    ((GalleryActivity) context).switchToFolderView();
  }

  /**
   * Called with true by the grid populate methods and the title return, and with false by
   * populateList.
   */
  private void toggleRecyclerViewsVisibilityType(boolean isGrid) {
    isGridViewEnabled = isGrid;
    // Exactly one of the two frames is visible. isGridViewEnabled records which one, true for the
    // image grid.
    fmListFolders.setVisibility(isGrid ? View.GONE : View.VISIBLE);
    fmListImgs.setVisibility(isGrid ? View.VISIBLE : View.GONE);
  }

  /**
   * Dispatches on bottomActionMode. setBottomModeToCamera and setBottomModeToPrint change that
   * mode.
   */
  private void handleBottomBtnClick() {
    switch (bottomActionMode) {
      case BOTTOM_ACTION_MODE_CAMERA:
        new RxPermissions((GalleryActivity) context).request(Manifest.permission.CAMERA)
            .subscribe(granted -> {
              if (granted) {
                context.startActivity(new Intent(context, NewCameraActivity.class));
              } else {
                Toast.makeText(context,
                    getResources().getString(R.string.text_allow_permission_to_access_this_feature),
                    Toast.LENGTH_SHORT).show();
              }
            });
        break;
      case BOTTOM_ACTION_MODE_LAYOUT:
        break;
      case BOTTOM_ACTION_MODE_STORY:
        break;
      case BOTTOM_ACTION_MODE_UPLOAD:
        break;
      case BOTTOM_ACTION_MODE_PRINT:
        // Printing from the bottom button needs isAlreadyConnectedToPOP to be true. The selected
        // paths go to PrintingActivity as a string array under "multiple_img_path". An empty
        // selection or no connection shows a toast instead.
        if (((GalleryActivity) context).isAlreadyConnectedToPOP()) {
          List<String> list = selectableAdapter.getSelectedImages();
          String[] paths = list.toArray(new String[list.size()]);
          if (selectableAdapter.getSelectedImages() != null && paths.length > 0) {
            context.startActivity(
                new Intent(context, PrintingActivity.class).putExtra("multiple_img_path", paths));
          } else {
            showToast( getResources().getString(R.string.text_please_select_atleast_one_picture));
          }
        } else {
          showToast(getResources().getString(R.string.text_not_connected_to_pop_camera_please_connect));
        }
        break;
    }
  }

  private void setBottomModeToPrint() {
    bottomActionMode = BOTTOM_ACTION_MODE_PRINT;
    ibBottomAction.setVisibility(View.VISIBLE);
  }

  /**
   * Called when multi-select ends, so the bottom button returns to opening the camera.
   */
  private void setBottomModeToCamera() {
    bottomActionMode = BOTTOM_ACTION_MODE_CAMERA;
    ibBottomAction.setVisibility(View.VISIBLE);
  }

  public void handleToolbarSelectBtnClick() {
    // switchGridAdapters and updateBottomActionBar read toolbarSelectMode before it flips below,
    // so they act on the mode being entered. For example, from CANCEL the adapter turns
    // multi-select on and the bottom button is hidden, then the mode becomes SELECT.
    vibrate();
    //Animation Inflate from Bottom
    switchGridAdapters();
    updateBottomActionBar();
    enableImageControlBtns();
    if (toolbarSelectMode == TOOLBAR_MODE_CANCEL) {
      toolbarSelectMode = TOOLBAR_MODE_SELECT;
      Utils.slideUp(llImageControls);
      tvSelectOrCancel.setText(getResources().getString(R.string.text_cancel));
    } else {
      toolbarSelectMode = TOOLBAR_MODE_CANCEL;
      Utils.slideDown(llImageControls);
      tvSelectOrCancel.setText(getResources().getString(R.string.text_select));
      // An empty list disables all four action buttons and shows the bottom button again.
      actionButtonsContextEnable(new ArrayList<String>());
    }
  }

  private void enableImageControlBtns() {
  }

  private void vibrate() {
    // Short 50 ms buzz as feedback, skipped when the service is unavailable.
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) vibrator.vibrate(50);
  }

  //region private : switchGridAdapters
  private void switchGridAdapters() {
    if (toolbarSelectMode == TOOLBAR_MODE_CANCEL) {
      selectableAdapter.setMultiSelectMode(true);
    } else {
      selectableAdapter.setMultiSelectMode(false);
    }
  }
  //endregion

  private void updateBottomActionBar() {
    // Entering multi-select hides the bottom button but keeps its space (INVISIBLE). Leaving it
    // brings the button back in camera mode.
    if (toolbarSelectMode == TOOLBAR_MODE_CANCEL) {
      ibBottomAction.setVisibility(View.INVISIBLE);
    } else {
      setBottomModeToCamera();
    }
  }

  /**
   * Each selected path string is parsed into a Uri and sent with ACTION_SEND_MULTIPLE through a
   * chooser. An empty selection shows a long toast; a failed firmware check does nothing.
   */
  public void shareImages() {
    if (popFirmwareVersionCheck.isLatestFirmware()) {
      List<String> list = selectableAdapter.getSelectedImages();
      if (!list.isEmpty()) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          fileUris.add(Uri.parse(list.get(i)));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        context.startActivity(Intent.createChooser(shareIntent,  getResources().getString(R.string.text_share_your_design)));
      } else {
        Toast.makeText(context, getResources().getString(R.string.text_please_select_atleast_one_picture),
            Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Selected paths become a Uri list under "images" for NewCollageActivity. An empty selection
   * shows a toast.
   */
  private void startCollageActivity() {
    if (popFirmwareVersionCheck.isLatestFirmware()) {
      List<String> list = selectableAdapter.getSelectedImages();
      String[] imgPaths = list.toArray(new String[list.size()]);
      if (imgPaths.length > 0) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (int i = 0; i < imgPaths.length; i++) {
          fileUris.add(Uri.parse(imgPaths[i]));
        }
        Intent intent = new Intent(context, NewCollageActivity.class);
        intent.putParcelableArrayListExtra("images", fileUris);
        context.startActivity(intent);
      } else {
        Toast.makeText(context, getResources().getString(R.string.text_please_select_atleast_one_picture),
            Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Same hand-off as startCollageActivity, but to CreateStoryActivity.
   */
  private void startStoryActivity() {
    if (popFirmwareVersionCheck.isLatestFirmware()) {
      List<String> list = selectableAdapter.getSelectedImages();
      if (list.size() > 0) {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          fileUris.add(Uri.parse(list.get(i)));
        }
        Intent intent = new Intent(context, CreateStoryActivity.class);
        intent.putParcelableArrayListExtra("images", fileUris);
        context.startActivity(intent);
      } else {
        Toast.makeText(context, getResources().getString(R.string.text_please_select_atleast_one_picture),
            Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Passes the selected paths as a string array under "img_path". With nothing selected, no toast
   * is shown and nothing starts.
   */
  private void startPrintActivity() {
    if (popFirmwareVersionCheck.isLatestFirmware()) {
      List<String> list = selectableAdapter.getSelectedImages();
      String[] imgPaths = list.toArray(new String[list.size()]);
      if (imgPaths.length > 0) {
        Intent intent = new Intent(context, PrintPreviewActivity.class);
        intent.putExtra("img_path", imgPaths);
        context.startActivity(intent);
      }
    }
  }

  @Override public int layout() {
    return R.layout.activity_gallery;
  }

  /**
   * Share and story need at least one item; layout needs every item to be a picture; print also
   * needs five or fewer items. For example, 3 jpgs enable all four, 6 jpgs disable only print, and
   * a jpg plus an mp4 enables only share and story. Any selection hides the bottom button, an
   * empty or null one shows it, and all four buttons are unchecked on every call.
   */
  public void actionButtonsContextEnable(List<String> selectedPaths) {
    boolean hasPictures = false;
    boolean hasFew = false;
    if (selectedPaths != null && selectedPaths.size() > 0) {
      hasFew = true;
      hasPictures = true;
      for (String path : selectedPaths) {
        if (!isPicture(path)) {
          hasPictures = false;
        }
      }
      ibBottomAction.setVisibility(View.GONE);
    }
      if (!hasPictures) {
        disableStateButton(rb_layout);
      } else {
        enableStateButton(rb_layout);
      }
      if (!hasFew) {
        disableStateButton(rb_share);
      } else {
        enableStateButton(rb_share);
      }
      // Printing needs only pictures and at most 5 of them
      if (!hasPictures || selectedPaths.size() > 5) {
        disableStateButton(rb_print);
      } else {
        enableStateButton(rb_print);
      }
      if (!hasFew) {
        disableStateButton(rb_story);
      } else {
        enableStateButton(rb_story);
      }
      rb_layout.setChecked(false);
      rb_share.setChecked(false);
      rb_print.setChecked(false);
      rb_story.setChecked(false);

    if (selectedPaths == null || selectedPaths.size() == 0) {
      ibBottomAction.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Match is case-insensitive on .jpg, .jpeg and .png. The path must be longer than 4 characters,
   * so "a.png" passes and ".png" alone fails.
   */
  boolean isPicture(String toLoad) {
    String[] possibleExt = { ".jpg", ".jpeg", ".png" };
    if (toLoad == null || toLoad.length() <= 4) return false;
    String lowerCasePath = toLoad.toLowerCase();
    for (int i = 0; i < possibleExt.length; i++) {
      if (lowerCasePath.endsWith(possibleExt[i])) return true;
    }
    return false;
  }

  boolean isGif(String toLoad) {
    // Unlike isPicture, this check is case-sensitive: "a.gif" returns true and "a.GIF" returns
    // false.
    if (toLoad == null || toLoad.length() <= 4) return false;
    return toLoad.endsWith(".gif");
  }

  void enableStateButton(View button) {
    button.setEnabled(true);
    button.setAlpha(1.0f);
  }

  /**
   * Dims to 25% alpha as well as disabling, so the inactive state is visible.
   */
  void disableStateButton(View button) {
    button.setEnabled(false);
    button.setAlpha(0.25f);
  }

  public String getCurrentFolderPath() {
    return currentFolderPath;
  }

  public GalleryAdapterSelectable getGalleryAdapterSelectable() {
    return selectableAdapter;
  }

  /**
   * Reports the last value passed to toggleRecyclerViewsVisibilityType: true while the grid frame
   * is showing.
   */
  public boolean isGridViewEnabled() {
    return isGridViewEnabled;
  }

  public boolean isExternalAlbum() {
    return isExternalAlbum;
  }

  public void setTitleAlbum(String albumName) {
    title.setText(albumName);
  }

  /**
   * Converts list of String filePaths to {@link GalleryItemModel} list
   */
  List<GalleryItemModel> convertToGalleryItems(List<String> paths) {
    // Builds one new item per path, in order, with only the image URL set. An empty input gives an
    // empty list.
    List<GalleryItemModel> items = new ArrayList<>();
    GalleryItemModel item;
    for (String p : paths) {
      item = new GalleryItemModel();
      item.setImageUrl(p);
      items.add(item);
    }
    return items;
  }
}
