/*
 * Pages through image URLs in a ViewPager, one full-size image per page. instantiateItem inflates
 * a page, starts loading its image through the application's shared ImageLoader, adds the page to
 * the container and returns the page view itself as the key. For that reason isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class GalleryPagerAdapter extends PagerAdapter {

	private ArrayList<String> imageUrls;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public GalleryPagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
		// The inflater comes from the given context and is reused for every page.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast to AppClass reaches the shared ImageLoader and throws ClassCastException for
		// any other application class.
		AppClass application = (AppClass) context.getApplicationContext();
		this.options = buildOptions();
		this.imageLoader = application.getImageLoader();
	}


	/**
	 * The loader drawable shows while loading, for an empty URL and on failure, unlike the gray
	 * placeholder used by the list rows.
	 */
	private DisplayImageOptions buildOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the page is added explicitly below; inflating it attached
		// and then adding it again would throw.
		View imageLayout = inflater.inflate(R.layout.pager_gallery_item, container, false);
		ImageView largeImageView = (ImageView) imageLayout.findViewById(R.id.largeIV);

		imageLoader.displayImage(imageUrls.get(position), largeImageView, options);

		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
