/*
 * Each time the view is created it builds ten placeholder album entries named "0" to "9" and hands
 * them to the grid's adapter, so the grid shows only these entries and never real albums.
 */
package com.obdelia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvovel.v2.beans.UserAlbumBean;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GroupAlbumAlbumGridAdapter;

import java.util.ArrayList;

/**
 * Shows album entries in a grid, using the context passed to the constructor (or the host activity
 * when none was passed) for inflation and the adapter.
 */
public class GroupAlbumAlbumFragment extends Fragment {
    private Context mContext;
    private GridView mGridView;
    private GroupAlbumAlbumGridAdapter mAdapter;

    public GroupAlbumAlbumFragment() {
    }

    /**
     * The stored context takes priority over the host activity in onCreateView.
     */
    public GroupAlbumAlbumFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the no-argument constructor was used, the activity is read here, so it only exists
        // once the fragment is attached.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Inflates without a parent, so the supplied inflater and container are not used.
        View root = View.inflate(mContext, R.layout.fragment_group_album_album_layout, null);
        mGridView = (GridView)root.findViewById(R.id.gridview);
        mAdapter = new GroupAlbumAlbumGridAdapter(mContext);
        ArrayList<UserAlbumBean> dataes = new ArrayList<UserAlbumBean>();
        // Each entry gets only a name, its index as a string; other fields keep their defaults.
        for(int i=0; i<10; i++){
            UserAlbumBean bean = new UserAlbumBean();
            bean.setName(String.valueOf(i));
            dataes.add(bean);
        }
        mAdapter.setDataes(dataes);
        mGridView.setAdapter(mAdapter);
        return root;
    }
}
