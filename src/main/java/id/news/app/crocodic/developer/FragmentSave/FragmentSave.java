/*
 * Shows the news records saved in Realm, newest id first, with a count label and an empty-state
 * panel, and lets the user delete all of them after a confirmation dialog. onCreateView binds the
 * views, opens the default Realm, queries every HomeDataModel and passes those live results to
 * SaveAdapter, then sets the panels, count, receiver and toolbar colour. The panels and count
 * label are refreshed in three places: after delete-all, on each "broadcast" intent the adapter
 * sends after a single delete, and in onResume. The Realm instance and the receiver set up in
 * onCreateView are both released in onDestroyView, so each pair has to stay together.
 */
package id.news.app.crocodic.developer.FragmentSave;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tooltip.Tooltip;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.SessionManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class FragmentSave extends Fragment {

    private RecyclerView recyclerViewSave;
    private LinearLayout linearLayoutRecyclerView;
    private LinearLayout linearLayoutNoNewsYet;
    private RelativeLayout relativeLayoutDeleteAllSaved;
    private TextView textViewSavedCount;
    /**
     * Opened in onCreateView and closed in onDestroyView; every query and the delete-all
     * transaction in this class use this instance.
     */
    private Realm realm;
    /**
     * Live results of the unfiltered query, also handed to SaveAdapter, so a delete made through
     * any Realm instance on this thread shows up here and in the list.
     */
    private RealmResults<HomeDataModel> realmResults;
    private List<HomeDataModel> homeDataModelList;
    private Toolbar toolbarSave;
    private AppBarLayout appBarLayout;


    public FragmentSave() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_save, container, false);

        recyclerViewSave = view.findViewById(R.id.recycler_view_save);
        linearLayoutRecyclerView = view.findViewById(R.id.linear_layout_recycler_view_save);
        linearLayoutNoNewsYet = view.findViewById(R.id.linear_layout_no_news_yet);
        relativeLayoutDeleteAllSaved = view.findViewById(R.id.relative_layout_image_delete_save);
        textViewSavedCount = view.findViewById(R.id.text_news_saved_count);
        toolbarSave = view.findViewById(R.id.tool_bar_save);
        appBarLayout = view.findViewById(R.id.app_bar_save);

        // Realm must be initialised before getDefaultInstance is called.
        Realm.init(getActivity());
        realm = Realm.getDefaultInstance();

        // No filter, so this covers every saved record; sorted by id descending, ids 3, 7 and 5
        // are listed as 7, 5, 3.
        realmResults = realm.where(HomeDataModel.class).sort("id", Sort.DESCENDING).findAll();
        // Not a copy: the list and the results are the same object, so position lookups in the
        // adapter see the same live data.
        homeDataModelList = realmResults;


        // The adapter is attached before the visibility and count are set; the receiver registered
        // below is removed in onDestroyView.
        recyclerViewFunction();
        relativeLayoutDelete();
        realmDataCondition();
        realmDataCountFunction();
        intentBroadcastRealmData();
        setColorThemeSave();

        return view;
    }


    private void recyclerViewFunction() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewSave.setLayoutManager(linearLayoutManager);

        // The same results go in twice: as a plain list for onBindViewHolder lookups and as
        // RealmResults that the adapter watches for changes.
        SaveAdapter saveAdapter = new SaveAdapter(getActivity(), homeDataModelList, realmResults);
        recyclerViewSave.setAdapter(saveAdapter);
        recyclerViewSave.setHasFixedSize(true);
        // Stops one touch gesture from being split across two cards, so two cards cannot be
        // pressed at the same moment.
        recyclerViewSave.setMotionEventSplittingEnabled(false);
    }


    private void relativeLayoutDelete() {
        relativeLayoutDeleteAllSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_delete_item, null);
                builder.setView(dialogLayout);

                TextView questionDeleteAllItem = dialogLayout.findViewById(R.id.text_question_delete_item);
                Button buttonYesDeleteAllItem = dialogLayout.findViewById(R.id.button_yes_delete_item);
                Button buttonNoDeleteAllItem = dialogLayout.findViewById(R.id.button_no_delete_item);


                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                questionDeleteAllItem.setText(getResources().getString(R.string.delete_all_questions));


                buttonYesDeleteAllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes every record in the unfiltered results, then refreshes the
                        // panels and count; with 0 records left the empty panel shows and the
                        // label reads "0 News added".
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realmResults.deleteAllFromRealm();
                                realmDataCondition();
                                realmDataCountFunction();
                                Toast.makeText(getActivity(), "All news has been deleted from favorite", Toast.LENGTH_SHORT).show();
                            }
                        });

                        alertDialog.dismiss();
                    }
                });

                buttonNoDeleteAllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Returning true consumes the long press, so the confirmation dialog from the click
        // listener does not also open.
        relativeLayoutDeleteAllSaved.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final Tooltip tooltip = new Tooltip.Builder(relativeLayoutDeleteAllSaved)
                        .setText("Delete All From favorite")
                        .setTextColor(getResources().getColor(android.R.color.white))
                        .setTextSize(16f)
                        .setBackgroundColor(Color.parseColor("#B5B5B5"))
                        .setCornerRadius(8f)
                        .setDismissOnClick(true)
                        .setCancelable(true)
                        .build();
                tooltip.show();

                // A Handler created here posts to the main looper; the tooltip is closed after
                // 3000 ms if the user has not tapped it away first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tooltip.dismiss();
                    }
                }, 3000L);
                return true;
            }
        });
    }


    /**
     * Exactly one of the two panels is visible at a time, chosen by whether the live results are
     * empty.
     */
    private void realmDataCondition() {
        if (realmResults.isEmpty()) {
            linearLayoutNoNewsYet.setVisibility(View.VISIBLE);
            linearLayoutRecyclerView.setVisibility(View.GONE);


        } else {
            linearLayoutRecyclerView.setVisibility(View.VISIBLE);
            linearLayoutNoNewsYet.setVisibility(View.GONE);
        }
    }


    private void realmDataCountFunction() {
        // Counts with a fresh query instead of realmResults.size(); both cover the same unfiltered
        // set, so 4 saved records give "4 News added".
        long realmDataCount = realm.where(HomeDataModel.class).count();
        textViewSavedCount.setText(realmDataCount + " News added");
    }


    private void intentBroadcastRealmData() {
        IntentFilter intentFilterBroadcastGetRealmData = new IntentFilter("broadcast");
        // The action string "broadcast" must match the Intent built in
        // SaveAdapter.intentBroadcastFunction. The matching unregister is in onDestroyView.
        getActivity().registerReceiver(broadcastReceiverRealmData, intentFilterBroadcastGetRealmData);
    }


    private BroadcastReceiver broadcastReceiverRealmData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter stores its Bundle under "bundleBroadcast"; getBundle returns null if
            // that key is absent, which only logs.
            Bundle bundleReceiveRealmData = intent.getExtras().getBundle("bundleBroadcast");

            // FOR CONDITION FIRST IF REALM FROM ADAPTER_SAVE AND SAVE_ITEM IS EMPTY(DELETE ALL REALM DATA)
            if (bundleReceiveRealmData != null) {
                realmDataCondition();
                realmDataCountFunction();
            } else {
                Log.e("BUNDLE REALM DATA", "IS NULL");
            }
        }
    };


    private void setColorThemeSave() {
        SessionManager sessionManager = SessionManager.with(getActivity());
        String colorCode = sessionManager.getColorTheme();

        // An empty code leaves the layout colours in place; a non-empty one must be in a form
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            toolbarSave.setBackgroundColor(Color.parseColor(colorCode));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }


    @Override
    public void onResume() {
        // Records or the theme may have changed while another screen was in front, so the panels,
        // count and colours are recomputed on every resume.
        realmDataCondition();
        realmDataCountFunction();
        setColorThemeSave();
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Closes only this fragment's instance; SaveAdapter holds its own.
        realm.close();
        getActivity().unregisterReceiver(broadcastReceiverRealmData);
        super.onDestroyView();
    }
}
