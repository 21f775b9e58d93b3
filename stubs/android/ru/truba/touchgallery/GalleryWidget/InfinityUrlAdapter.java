// Stand-in for the TouchGallery library, which no registry serves: pages of images loaded from
// URLs with Picasso, going round and round the list without end.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class InfinityUrlAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mUrls;
	// ImageView's own default
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	public InfinityUrlAdapter(Context context, List<String> urls) {
		mContext = context;
		mUrls = urls;
	}

	/**
	 * The number of distinct pages; page positions map back onto them modulo this.
	 */
	public int getInfinityTotalPages() {
		return mUrls.size();
	}

	public void setScaleTypeForImageView(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
	}

	@Override
	public int getCount() {
		return mUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(mScaleType);
		Picasso.with(mContext).load(mUrls.get(position % mUrls.size())).into(imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
