/*
 * Backs the printing screen: onCreate binds the preview frame, preview image and status text, sets
 * the title and wires the back ripple. Callers hand a bitmap to setPreviewImage for display.
 * saveBitMap renders a laid-out view into a bitmap through getBitmapFromView, writes it as a
 * timestamped PNG under the public Pictures folder, then asks the media scanner to index it. Two
 * further helpers write bitmaps into app-private storage instead. The context is cast to
 * PrintingActivity in several places, so this view must be created with that activity as its
 * context.
 */
package com.lantadex.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantadex.R;
import com.lantadex.activities.PrintingActivity;
import com.lantadex.utils.RippleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintingView extends BaseView implements RippleView.OnRippleCompleteListener {

	private static final String TAG = "PrintingView";
	private TextView tvPrintStatus;
	private ImageView image;
	private FrameLayout fmPreview;

	public PrintingView(Context context) {
		super(context);

	}

	@Override
	public void onCreate() {

		fmPreview = findViewFromId(R.id.fm_preview);
		image = findViewFromId(R.id.image_preview);
		tvPrintStatus = findViewFromId(R.id.tv_print_status);
		((TextView) findViewFromId(R.id.tv_title)).setText(getResources().getString(R.string.text_printing));
		((RippleView) findViewFromId(R.id.rv_back)).setOnRippleCompleteListener(this);

	}

	private void setFramePreviewDimens() {
		int width = ((PrintingActivity) context).utils.getScreenDimens((PrintingActivity) context)[0];
		// Keeps a 3:4 width-to-height portrait frame; integer division runs first, so a 1080 px
		// screen gives 1080/3*4 = 1440 and a 1081 px screen also gives 1440.
		int height = width / 3 * 4;

		Log.i(TAG, "width: " + width);
		Log.i(TAG, "height: " + height);

		ViewGroup.LayoutParams params = fmPreview.getLayoutParams();
		// Only the height is changed, so the frame keeps whatever width the layout gave it;
		// nothing happens if the frame has no layout params yet.
		if (params != null) {
			params.height = height;
			fmPreview.setLayoutParams(params);
		}
	}



	/**
	 * Sets the preview of the image on screen.
	 * */

	public String setPreviewImage(Bitmap image) {
		this.image.setImageBitmap(image);
		return "";
	}

	@Override
	public void onComplete(RippleView rippleView) {
		// Only the back ripple is handled; finishing the host activity closes the printing screen.
		switch (rippleView.getId()) {
			case R.id.rv_back:
				((PrintingActivity) context).finish();
				break;

		}

	}

	public void saveImage(Context context, Bitmap b, String imageName,String format) {
		String imageFullName = imageName+"."+format;
		FileOutputStream foStream;
		try {
			// openFileOutput places the file in the app's private files directory, replacing any
			// file with the same name.
			foStream = context.openFileOutput(imageFullName, Context.MODE_PRIVATE);
			// The pixels are always JPEG-encoded at quality 90; the format argument only affects
			// the file name.
			b.compress(Bitmap.CompressFormat.JPEG, 90, foStream);
			foStream.close();
		} catch (Exception e) {
			// Failures are only printed, so callers get no signal that the save did not happen.
			e.printStackTrace();
		}
	}



	private String saveToInternalStorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(context);
		// getDir returns a directory private to the app, creating it if needed.
		File directory = cw.getDir("LantaDex", Context.MODE_PRIVATE);
		File mypath = new File(directory, "Heeeeeee/profile.jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when compress throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns the directory path, not the file path, and returns it whether or not the write
		// succeeded.
		return directory.getAbsolutePath();
	}

	public String saveBitMap(View view){




		// Saves under the public Pictures folder in "wallpaper". Returns null if that folder cannot
		// be created or the picture cannot be written.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wallpaper");
		if (!mediaStorageDir.exists()) {
			if (! mediaStorageDir.mkdirs()) {

				Log.i(TAG, "Can't create directory to save the image");
				return null;
			}
		}
		// The millisecond timestamp gives each save its own file name in the shared folder.
		String filePath = mediaStorageDir.getPath() + File.separator + System.currentTimeMillis() + ".png";
		Log.i(TAG, "filename: "+filePath);
		File pictureFile = new File(filePath);

		// The bitmap is rendered before the file is created, so the view must already be measured
		// and laid out.
		Bitmap bitmap = getBitmapFromView(view);
		if(bitmap!=null)
		Log.i(TAG, "Created bitmap fine");
		else Log.e(TAG, "Created bitmap null");
		try {
			pictureFile.createNewFile();
			FileOutputStream oStream = new FileOutputStream(pictureFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
			oStream.flush();
			oStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "There was an issue saving the image.");
			return null;
		}

		// Only a successful write reaches this point; scanning lets gallery apps see the new PNG.
		scanGallery( pictureFile.getAbsolutePath());

		return pictureFile.getAbsolutePath();
	}

	private Bitmap getBitmapFromView(View view) {
		Log.i(TAG, "getBitmapFromView");
		Log.i(TAG, "view.getWidth(): "+ view.getWidth());
		Log.i(TAG, "view.getHeight(): "+view.getHeight());
		// Bitmap.createBitmap rejects a zero width or height, so the view must be laid out first;
		// ARGB_8888 keeps an alpha channel.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		if(returnedBitmap!=null)
		Log.i(TAG, "returnedBitmap not null");
		else Log.e(TAG, "returnedBitmap is null");
		Canvas canvas = new Canvas(returnedBitmap);
		Log.i(TAG, "Canvas not null");
		Drawable bgDrawable =view.getBackground();
		if (bgDrawable!=null)
		Log.i(TAG, "Drawable not null");
		else Log.e(TAG, "Drawable is null");

		// The background, or plain white when there is none, is painted first so that view.draw
		// paints the content over an opaque base.
		if (bgDrawable!=null)
			bgDrawable.draw(canvas);
		else canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	private void scanGallery( String path) {
		try {
			// The scan runs asynchronously and the empty callback ignores its result; any failure
			// to start it is only printed.
			MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannedPath, uri) -> {

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public int layout() {
		return R.layout.activity_printing;
	}

}
