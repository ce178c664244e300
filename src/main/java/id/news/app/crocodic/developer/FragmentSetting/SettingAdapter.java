/*
 * Shows each setting entry as a card with an icon and a label, and opens another screen when a
 * card is tapped. The target screen is chosen by the adapter position captured at bind time, not
 * by the entry's data: position 0 starts ChangeColorTheme, 1 starts Storage and 2 starts About,
 * and any other position does nothing. The Activity passed in is used to start these screens.
 */
package id.news.app.crocodic.developer.FragmentSetting;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.news.app.crocodic.developer.FragmentSetting.About.About;
import id.news.app.crocodic.developer.FragmentSetting.ChangeColorTheme.ChangeColorTheme;
import id.news.app.crocodic.developer.FragmentSetting.Storage.Storage;
import id.news.app.crocodic.developer.R;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    private List<SettingDataModel> settingDataModels;
    private Activity context;

    public SettingAdapter(Activity context ,List<SettingDataModel> settingDataModels) {

        this.settingDataModels = settingDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_item, viewGroup, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, final int i) {
        SettingDataModel settingDataModel = settingDataModels.get(i);

        holder.imageViewIconSetting.setImageResource(settingDataModel.getSettingIcon());
        holder.textViewNameSetting.setText(settingDataModel.getSettingText());
        // Each bind replaces the card's old listener with a new one, so a recycled card always
        // opens the screen for its current position.
        holder.cardViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mapping depends on the entry order built in FragmentSetting. For example,
                // the third entry is at position 2 and opens About.
                switch (i){
                    case 0:
                        final Intent intentColorTheme = new Intent(context,ChangeColorTheme.class);
                        context.startActivity(intentColorTheme);
                        break;

                    case 1 :
                        Intent intentStorage = new Intent(context, Storage.class);
                        context.startActivity(intentStorage);
                        break;

                    case 2 :
                        Intent intentAbout = new Intent(context,About.class);
                        context.startActivity(intentAbout);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingDataModels.size();
    }

    /**
     * Holds the card, icon and label views so that binding only has to set their content.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewIconSetting;
        private TextView textViewNameSetting;
        private CardView cardViewSetting;
        SettingViewHolder(View view) {
            super(view);
            imageViewIconSetting = view.findViewById(R.id.setting_icon);
            textViewNameSetting = view.findViewById(R.id.setting_name);
            cardViewSetting = view.findViewById(R.id.card_view_setting);
        }
    }
}
