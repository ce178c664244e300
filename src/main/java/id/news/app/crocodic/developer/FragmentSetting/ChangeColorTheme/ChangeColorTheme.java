/*
 * Lets the user pick the app's theme color, either from a fixed list in a RecyclerView or from a
 * free color picker dialog, and paints this screen's app bar, toolbar, custom-color card and
 * status bar in that color. The choice is stored through SessionManager, and
 * setColorThemeChangeColorTheme reads it back on every call. A list tap goes through
 * ChangeColorThemeAdapter, which stores the color and sends a "broadcastChangeColorTheme"
 * broadcast. The receiver registered in onCreate and unregistered in onDestroy catches that
 * broadcast and repaints the screen. The picker dialog stores the color and repaints directly.
 */
package id.news.app.crocodic.developer.FragmentSetting.ChangeColorTheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ChangeColorTheme extends AppCompatActivity{
    private RecyclerView recyclerViewChangeColorTheme;
    private List<ChangeColorThemeDataModel> changeColorThemeDataModelList;
    private Toolbar toolbarChangeColorTheme;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private CardView cardViewChooseCustomColor;

    /**
     * Repaints the screen when the adapter announces a new color. It only acts when the intent
     * carries the "bundleBroadcastChangeColorTheme" bundle that ChangeColorThemeAdapter attaches,
     * so that key must stay the same on both sides.
     */
    private BroadcastReceiver broadcastReceiverChangeAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundleChangeColor = intent.getExtras().getBundle("bundleBroadcastChangeColorTheme");
            if (bundleChangeColor != null){
                setColorThemeChangeColorTheme();
            } else {
                Log.e("BUNDLE CHANGE ACTION", "IS NULL");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_color_theme);

        recyclerViewChangeColorTheme = findViewById(R.id.recycler_view_change_color_theme);
        toolbarChangeColorTheme = findViewById(R.id.tool_bar_change_color_theme);
        collapsingToolbarLayout = findViewById(R.id.collapsing_change_color_theme);
        appBarLayout = findViewById(R.id.app_bar_change_color_theme);
        cardViewChooseCustomColor = findViewById(R.id.card_view_choose_custom_color);

        // The list has to exist before recyclerViewFunction fills it, and the views above must be
        // found before any of the calls below use them.
        changeColorThemeDataModelList = new ArrayList<>();

        recyclerViewFunction();
        toolbarChangeColorThemeFunction();
        // Painting runs after the toolbar is set up. The receiver registered next keeps the colors
        // current for later choices until onDestroy unregisters it.
        setColorThemeChangeColorTheme();
        intentBroadcastChangeAction();
        cardViewChooseCustomColorFunction();
    }

    /**
     * Seven fixed choices. Each entry holds the parsed color int for the swatch, a display name,
     * and the same code as text, which is what gets stored when the entry is tapped.
     */
    private void recyclerViewFunction(){
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FF0033EB"), "Color Blue Dark", "#FF0033EB"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FF008DEB"), "Color Blue Light", "#FF008DEB"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FFEB0000"), "Color Red", "#FFEB0000"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FF00EB04"), "Color Green", "#FF00EB04"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FF6E00EB"), "Color Purple", "#FF6E00EB"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FFEB5E00"), "Color Orange", "#FFEB5E00"));
        changeColorThemeDataModelList.add(new ChangeColorThemeDataModel(Color.parseColor("#FF424242"), "Color Black", "#FF424242"));

        // The adapter keeps this list by reference, so its item count follows whatever the list
        // holds.
        ChangeColorThemeAdapter changeColorThemeAdapter = new ChangeColorThemeAdapter(this, changeColorThemeDataModelList);

        changeColorThemeAdapter.notifyDataSetChanged();

        LinearLayoutManager manager = new LinearLayoutManager(ChangeColorTheme.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewChangeColorTheme.setLayoutManager(manager);
        recyclerViewChangeColorTheme.setAdapter(changeColorThemeAdapter);
        recyclerViewChangeColorTheme.setHasFixedSize(true);
        // With motion event splitting off, two rows can't take separate touches at once, so a
        // multi-finger tap can't apply two colors.
        recyclerViewChangeColorTheme.setMotionEventSplittingEnabled(false);
    }

    private void toolbarChangeColorThemeFunction(){
        this.setSupportActionBar(toolbarChangeColorTheme);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fallback for when no theme is stored: the status bar gets a darkened form of the same code
     * as the "Color Red" list entry. The window must draw the system bar background, without the
     * translucent flag, for the color to show, and setStatusBarColor exists only from Lollipop on.
     */
    private void setStatusBarColor(){
        ChangeColorTheme.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ChangeColorTheme.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ChangeColorTheme.this.getWindow().setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    /**
     * A non-empty code such as "#FF008DEB" is parsed for every themed view, and a darkened form of
     * it is used for the status bar. An empty code leaves the views with their layout colors and
     * uses the red fallback for the status bar.
     */
    private void setColorThemeChangeColorTheme(){
        String colorThemeChangeColorTheme = SessionManager.with(this).getColorTheme();
        if (!colorThemeChangeColorTheme.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorThemeChangeColorTheme));
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor(colorThemeChangeColorTheme));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor(colorThemeChangeColorTheme));
            toolbarChangeColorTheme.setBackgroundColor(Color.parseColor(colorThemeChangeColorTheme));
            cardViewChooseCustomColor.setCardBackgroundColor(Color.parseColor(colorThemeChangeColorTheme));

            ChangeColorTheme.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ChangeColorTheme.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ChangeColorTheme.this.getWindow().setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorThemeChangeColorTheme)));
            }
        } else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    private void intentBroadcastChangeAction(){
        IntentFilter intentFilter = new IntentFilter("broadcastChangeColorTheme");
        registerReceiver(broadcastReceiverChangeAction, intentFilter);
    }

    /**
     * Opens a dialog with a color picker. Confirming saves the picked color and repaints this
     * screen directly, without the broadcast the list uses.
     */
    private void cardViewChooseCustomColorFunction(){
        cardViewChooseCustomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangeColorTheme.this);
                LayoutInflater inflater = ChangeColorTheme.this.getLayoutInflater();
                View dialog = inflater.inflate(R.layout.alert_dialog_choose_custom_color, null);
                builder.setView(dialog);

                ColorPickerView colorPickerView = dialog.findViewById(R.id.color_picker_choose_custom_color);
                Button buttonCancelChooseCustomColor = dialog.findViewById(R.id.button_cancel_choose_custom_color);
                Button buttonChooseCustomColor = dialog.findViewById(R.id.button_choose_custom_color);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                // The choose button only becomes active once a color has been picked
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        // Each color change replaces the button's listener, so a click saves the
                        // latest color picked.
                        buttonChooseCustomColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // toHexString gives the raw ARGB digits, so an opaque pick of
                                // 0xFF0033EB is stored as "#ff0033eb", the same form as the list's
                                // codes apart from letter case.
                                SessionManager.with(ChangeColorTheme.this).setColorTheme("#" + Integer.toHexString(selectedColor));
                                setColorThemeChangeColorTheme();
                                Toast.makeText(ChangeColorTheme.this, "Theme has been applied",
                                        Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

                buttonCancelChooseCustomColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must be unregistered before the
        // activity goes away.
        unregisterReceiver(broadcastReceiverChangeAction);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
