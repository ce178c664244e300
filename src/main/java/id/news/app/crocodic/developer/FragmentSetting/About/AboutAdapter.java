/*
 * Binds each AboutDataModel in the list it is given to one row inflated from about_item, showing
 * the model's item name in a single text view. The list is held by reference and read on every
 * bind, so the row count always matches the current list size.
 */
package id.news.app.crocodic.developer.FragmentSetting.About;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.news.app.crocodic.developer.R;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {
    private Activity context;
    private List<AboutDataModel> aboutDataModelList;

    public AboutAdapter (Activity context, List<AboutDataModel> aboutDataModelList){
        this.context = context;
        this.aboutDataModelList = aboutDataModelList;
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.about_item, viewGroup, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder aboutViewHolder, int i) {
        // Position i runs from 0 to getItemCount() - 1, so get stays in bounds while the list is
        // unchanged.
        AboutDataModel aboutDataModel = aboutDataModelList.get(i);

        aboutViewHolder.textViewAboutItem.setText(aboutDataModel.getItemName());
    }

    @Override
    public int getItemCount() {
        return aboutDataModelList.size();
    }

    /**
     * Keeps the row's text view so that binding does not search the view tree again.
     */
    public class AboutViewHolder extends RecyclerView.ViewHolder{
        private TextView textViewAboutItem;
        AboutViewHolder(View itemView) {
            super(itemView);

            textViewAboutItem = itemView.findViewById(R.id.text_about_item);
        }
    }
}
