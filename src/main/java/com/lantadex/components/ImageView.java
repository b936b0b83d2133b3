/*
 * An image view that loads remote images into itself through Glide and shows a placeholder while
 * loading. An empty or null URL never starts a request: the one-argument overload leaves the view
 * unchanged, and the two-argument overload shows the given placeholder resource.
 */
package com.lantadex.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;

@SuppressLint("AppCompatCustomView")
public class ImageView extends AppCompatImageView {
	private Context context;

	public ImageView(Context context) {
		super(context);
		this.context = context;
	}
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
	    this.context = context;
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
	    this.context = context;
    }


    public void loadWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadImage(url, 0);
    }

    public void loadWithUrl(String url, int placeHolder) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(placeHolder);
            return;
        }
        loadImage(url, placeHolder);
    }

    /**
     * A placeholder of 0 falls back to R.drawable.backgroud. thumbnail(0.5f) also requests a
     * half-size version to show until the full image arrives. The request is bound to the context
     * passed at construction.
     */
    private void loadImage(String url, int placeHolder) {
		Glide.with(context)
				.load(url)
				.apply(new RequestOptions().placeholder(ContextCompat.getDrawable(context, placeHolder != 0 ? placeHolder : R.drawable.backgroud)))
				.thumbnail(0.5f)
				.into(this);
  }
}
