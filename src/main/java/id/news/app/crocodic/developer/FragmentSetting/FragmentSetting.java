/*
 * Settings tab: a two-column grid of three icon-and-label entries, with taps handled by
 * SettingAdapter, under a toolbar tinted with the stored theme color. onCreateView finds the
 * views, fills the grid and applies the color. onResume applies it again, so a color picked on the
 * theme screen shows when the user returns. When no color is stored, only a log line is written
 * and the bars keep their layout colors.
 */
package id.news.app.crocodic.developer.FragmentSetting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentSetting extends Fragment {

    private RecyclerView recyclerViewSetting;
    private List<SettingDataModel> settingDataModelList;

    private Toolbar toolbarSetting;
    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        recyclerViewSetting = view.findViewById(R.id.recycler_view_setting);

        toolbarSetting = view.findViewById(R.id.tool_bar_setting);
        appBarLayout = view.findViewById(R.id.app_bar_setting);

        settingDataModelList = new ArrayList<>();
        recyclerViewFunction();
        setColorThemeSetting();
        return view;
    }

    /**
     * The order of the entries sets the position that SettingAdapter maps to a screen: 0 is theme,
     * 1 is storage and 2 is about, so reordering them here changes where each card leads. With a
     * span count of 2, the three entries fill one full row and put About alone on the second row.
     */
    private void recyclerViewFunction() {
        settingDataModelList.add(new SettingDataModel(R.drawable.ic_color_pallete, "Theme"));
        settingDataModelList.add(new SettingDataModel(R.drawable.ic_storage, "Storage"));
        settingDataModelList.add(new SettingDataModel(R.drawable.ic_about_app, "About"));

        SettingAdapter adapter = new SettingAdapter(getActivity(), settingDataModelList);
        adapter.notifyDataSetChanged();

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false);
        recyclerViewSetting.setLayoutManager(layoutManager);
        recyclerViewSetting.setAdapter(adapter);
        recyclerViewSetting.setHasFixedSize(true);
        recyclerViewSetting.setMotionEventSplittingEnabled(false);
    }

    private void setColorThemeSetting(){
        String colorCodeSetting = SessionManager.with(getActivity()).getColorTheme();
        if (!colorCodeSetting.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorCodeSetting));
            toolbarSetting.setBackgroundColor(Color.parseColor(colorCodeSetting));
        }else {
            Log.e("COLOR CODE","IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        setColorThemeSetting();
        super.onResume();
    }
}
