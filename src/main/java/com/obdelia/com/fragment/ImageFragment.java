/*
 * Shows one image from a drawable resource. Tapping it opens GeneralActivity with the stored url,
 * title and a "from" value of "active". The factory method puts the values both in fields and in
 * an arguments Bundle. onCreateView reads the Bundle again when it exists, so the values survive
 * when the framework recreates the fragment with the no-argument constructor. The click listener
 * is attached in onActivityCreated, after onCreateView has set imageView.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdelia.com.R;
import com.obdelia.com.xsdq.activitys.GeneralActivity;

@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment {

    private int imageResId;
	private String Url;
	private String title;
	@SuppressLint("ValidFragment")
	public ImageFragment(int imageResId, String url, String title) {
		this.imageResId = imageResId;
		Url = url;
		this.title = title;
	}
	public ImageFragment(){}
    /**
     * Preferred way to build the fragment, because the arguments Bundle is kept when the fragment
     * is recreated.
     */
    public static ImageFragment getImageFragment(int imageResId, String url, String title){
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.imageResId = imageResId;
        imageFragment.Url = url;
        imageFragment.title = title;
        Bundle args = new Bundle();
        args.putInt("imageResId", imageResId);
        args.putString("url", url);
        args.putString("title", title);
        imageFragment.setArguments(args);
        return imageFragment;
    }

	private ImageView imageView;

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         
        // imageView is null only if onCreateView has not run. The framework normally calls it
        // before this method.
        if(imageView!=null){
            imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(), GeneralActivity.class);
					intent.putExtra("url", Url);
					intent.putExtra("title", title);
					intent.putExtra("from", "active");
					startActivity(intent);
				}
			});
        }
    }
    
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagefragment, container, false);
        Bundle args = getArguments();
        // When arguments exist they override the field values. Without them, the fields set by the
        // constructor are used.
        if (args != null) {
            imageResId = args.getInt("imageResId");
            Url = args.getString("url");
            title = args.getString("title");
        }
        
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(imageResId);
        return view;
    }
    @Override 
    public void onDestroy() {
        super.onDestroy();
         
    }
}
