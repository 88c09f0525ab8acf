/*
 * Each time the view is created it fills the pull-to-refresh list with ten placeholder entries
 * named "0" to "9" through its adapter; no refresh listener is set, so pulling the list loads
 * nothing new.
 */
package com.obdelia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvovel.v2.beans.UserAlbumBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AlbumNewPicturesAdapter;

import java.util.ArrayList;

/**
 * Pull-to-refresh list of album pictures, using the context passed to the constructor (or the
 * host activity when none was passed) for inflation and the adapter.
 */
public class GroupAlbumNewPicturesFragment extends Fragment {
    private Context mContext;
    private PullToRefreshListView mListView;
    private AlbumNewPicturesAdapter mAdapter;

    public GroupAlbumNewPicturesFragment() {
    }

    /**
     * The stored context takes priority over the host activity in onCreateView.
     */
    public GroupAlbumNewPicturesFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the no-argument constructor was used, the activity is read here, so the fragment
        // must already be attached.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Inflates without a parent, so the supplied inflater and container are not used.
        View root = View.inflate(mContext, R.layout.fragment_group_album_new_pictures_layout, null);
        mListView = (PullToRefreshListView)root.findViewById(R.id.listview);
        mAdapter = new AlbumNewPicturesAdapter(mContext);
        ArrayList<UserAlbumBean> dataes = new ArrayList<UserAlbumBean>();
        // Each entry gets only a name, its index as a string; other fields keep their defaults.
        for(int i=0; i<10; i++){
            UserAlbumBean bean = new UserAlbumBean();
            bean.setName(String.valueOf(i));
            dataes.add(bean);
        }
        mAdapter.setDataes(dataes);
        mListView.setAdapter(mAdapter);
        return root;
    }
}
