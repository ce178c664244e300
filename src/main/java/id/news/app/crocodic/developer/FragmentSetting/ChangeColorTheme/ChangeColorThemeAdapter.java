/*
 * Binds the fixed theme colors to rows, each showing a swatch and a name. Tapping a row stores its
 * color code through SessionManager, sends the "broadcastChangeColorTheme" broadcast that
 * ChangeColorTheme listens for so the screen repaints, and shows a Snackbar confirmation.
 */
package id.news.app.crocodic.developer.FragmentSetting.ChangeColorTheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.util.List;

public class ChangeColorThemeAdapter extends RecyclerView.Adapter<ChangeColorThemeAdapter.ChangeColorThemeViewHolder> {
    /**
     * Held as an Activity because it serves both SessionManager and sending the broadcast.
     */
    private Activity context;
    private List<ChangeColorThemeDataModel> changeColorThemeDataModelList;

    public class ChangeColorThemeViewHolder extends RecyclerView.ViewHolder {
        private CardView cardViewIndicator;
        private TextView textViewColorName;
        private CardView cardViewChangeColorTheme;

        ChangeColorThemeViewHolder(View itemView) {
            super(itemView);

            cardViewIndicator = itemView.findViewById(R.id.card_view_change_color_theme_indicator);
            cardViewChangeColorTheme = itemView.findViewById(R.id.card_view_change_color_theme_item);
            textViewColorName = itemView.findViewById(R.id.name_change_color_theme_item);
        }
    }

    public ChangeColorThemeAdapter(Activity context, List<ChangeColorThemeDataModel> changeColorThemeDataModelList){
        this.context = context;
        this.changeColorThemeDataModelList = changeColorThemeDataModelList;
    }

    @NonNull
    @Override
    public ChangeColorThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_color_theme_item, parent, false);
        return new ChangeColorThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeColorThemeViewHolder viewHolder, int i) {
        // The listener set below replaces any earlier one on every bind, so a recycled holder
        // always saves the code of the row it now shows.
        final ChangeColorThemeDataModel changeColorThemeModel = changeColorThemeDataModelList.get(i);
        viewHolder.cardViewIndicator.setCardBackgroundColor(changeColorThemeModel.getImageColor());
        viewHolder.textViewColorName.setText(changeColorThemeModel.getColorName());

        viewHolder.cardViewChangeColorTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Stores the text code, for example "#FFEB0000" for the red row, rather than the
                // parsed int shown on the swatch.
                SessionManager.with(context).setColorTheme(changeColorThemeModel.getColorCode());

                // Saving comes first so that the receiver, which rereads the stored code, paints
                // the new color.
                intentBroadcastFunction();

                Snackbar snackbar = Snackbar.make(itemView, "Theme has been applied", Snackbar.LENGTH_SHORT);
                View viewSnackbar = snackbar.getView();
                // The cast assumes the Snackbar sits in a CoordinatorLayout. The margins are in
                // pixels and lift the bar off the bottom and side edges.
                CoordinatorLayout.LayoutParams layoutParamsSnackbar = (CoordinatorLayout.LayoutParams) viewSnackbar.getLayoutParams();
                layoutParamsSnackbar.setMargins(10, 0, 10, 10);
                viewSnackbar.setLayoutParams(layoutParamsSnackbar);
                snackbar.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return changeColorThemeDataModelList.size();
    }

    private void intentBroadcastFunction(){
        Intent intentBroadcastChangeColor = new Intent("broadcastChangeColorTheme");
        Bundle bundleBroadcastChangeColor = new Bundle();
        // ChangeColorTheme's receiver does not read this value; it only checks that the bundle
        // under "bundleBroadcastChangeColorTheme" is present.
        bundleBroadcastChangeColor.putString("valueString", "data");

        intentBroadcastChangeColor.putExtra("bundleBroadcastChangeColorTheme", bundleBroadcastChangeColor);
        this.context.sendBroadcast(intentBroadcastChangeColor);
    }
}
