/*
 * Pages through a list of solicitations, one SolicitationDetailFragment per page, repeating the
 * list so swiping wraps around. setList replaces the list and rebuilds the adapter. moveToPosition
 * jumps to an item near the middle, and page changes go to the BaseMapActivity host.
 */
package com.dalsanex.mpmservices.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.activity.BaseMapActivity;
import com.dalsanex.mpmservices.provider.solicitation.SolicitationObj;

import java.util.ArrayList;

public class SolicitationDetailPagerFragment extends BaseFragment {

    /**
     * Page count while the list is non-empty; pages map onto the list by modulo.
     */
    private static final int MAX = 1024;
    private ViewPager pager;
    private ArrayList<SolicitationObj> mSolicitations = new ArrayList<>();
    private FragmentStatePagerAdapter pagerAdapter;


    public SolicitationDetailPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitation_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pager is set only here, so setList and moveToPosition need the view to exist first.
        pager = view.findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int i) {
                // Passes the raw pager index, between 0 and MAX - 1, not the list index.
                if(getActivity() != null)
                    ((BaseMapActivity)getActivity()).onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }
        });
        createAdapter();
    }

    private void createAdapter() {
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Example: with 3 items, page 1000 shows item 1000 % 3 = 1.
                final int pos = position % mSolicitations.size();
                return SolicitationDetailFragment.newInstance(mSolicitations.get(pos), pos);
            }

            @Override
            public int getCount() {
                // Large fixed count so the list can be paged circularly
                if(mSolicitations.size() == 0)
                    return 0;
                return MAX;
            }
        };

        pager.setAdapter(pagerAdapter);
    }

    public void setList(ArrayList<SolicitationObj> sollicitations) {
        mSolicitations.clear();
        mSolicitations.addAll(sollicitations);

        createAdapter();
    }

    public void moveToPosition(int position) {
        if (mSolicitations.size() > 0)
            pager.setCurrentItem(position + (MAX/2 - (MAX/2) %  mSolicitations.size()),false);
    }
}
