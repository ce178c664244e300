/*
 * Binds each article in the shared list to a card from the home_item layout and handles taps on
 * it. A tap opens NewsDetail with the article's fields as extras. A long press opens a small menu:
 * its info entry shows title, author and the formatted publish day in a second dialog, and its
 * share entry sends title, description and link as plain text. The list is kept by reference and
 * read on each bind, so the owner can change its contents and then call notifyDataSetChanged.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentTechnology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TechnologyAdapter extends RecyclerView.Adapter<TechnologyAdapter.TechnologyViewHolder> {

    /**
     * Must be an Activity, because it is used for Glide, for starting activities and for
     * getLayoutInflater when building the dialogs.
     */
    private Activity context;
    private List<HomeDataModel> homeDataModels;

    public TechnologyAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public TechnologyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new TechnologyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TechnologyViewHolder holder, int position) {

        final HomeDataModel homeDataModel = homeDataModels.get(position);

        // Only an empty URL skips Glide. A JSON null read with getString arrives as the text
        // "null", which is not empty, so it goes to Glide and a failed load shows the error
        // drawable. getUrlToImage must not return null here.
        if(homeDataModel.getUrlToImage().isEmpty()) {
            holder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Cross-fades over 500 ms; the placeholder shows while loading, the error drawable on
            // a failed load, and the fallback when the loaded model is null.
            Glide.with(context).load(homeDataModel.getUrlToImage())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .fallback(R.drawable.img_place_holder_error)
                    .into(holder.roundedImageViewNews);
        }

        holder.textViewSourceNews.setText(homeDataModel.getName());
        holder.textViewTitleNews.setText(homeDataModel.getTitle());
        holder.textViewDescriptionNews.setText(homeDataModel.getDescription());

        holder.cardViewNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NewsDetail receives each field under these keys, including "URL IMAGE" with a
                // space.
                final Intent intent = new Intent(context, NewsDetail.class);
                intent.putExtra("SOURCE", homeDataModel.getName());
                intent.putExtra("AUTHOR", homeDataModel.getAuthor());
                intent.putExtra("TITLE", homeDataModel.getTitle());
                intent.putExtra("DESCRIPTION", homeDataModel.getDescription());
                intent.putExtra("URL", homeDataModel.getUrl());
                intent.putExtra("URL IMAGE", homeDataModel.getUrlToImage());
                intent.putExtra("PUBLISHED", homeDataModel.getPublishedAt());
                intent.putExtra("CONTENT", homeDataModel.getContent());
                context.startActivity(intent);
            }
        });

        // This list hides the saved-label icon on every card.
        holder.imageViewLabeled.setVisibility(View.GONE);

        holder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                // Inflated with a null root, because the dialog supplies the parent once the view
                // is set.
                View dialogView = inflater.inflate(R.layout.alert_dialog_more_news_item, null);
                builder.setView(dialogView);

                TextView textViewInfo = dialogView.findViewById(R.id.text_info_home);
                TextView textViewShare = dialogView.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                textViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The menu is dismissed before the info dialog opens, so only one dialog
                        // is on screen.
                        alertDialog.dismiss();

                        AlertDialog.Builder builderInfo = new AlertDialog.Builder(context);
                        LayoutInflater layoutInflater = context.getLayoutInflater();
                        View dialogViewInfo = layoutInflater.inflate(R.layout.alert_dialog_show_info_save, null);
                        builderInfo.setView(dialogViewInfo);

                        TextView title = dialogViewInfo.findViewById(R.id.title_info);
                        TextView author = dialogViewInfo.findViewById(R.id.author_info);
                        TextView published = dialogViewInfo.findViewById(R.id.published_info);

                        final AlertDialog dialogInfo = builderInfo.create();
                        dialogInfo.setCanceledOnTouchOutside(true);
                        dialogInfo.show();

                        title.setText(homeDataModel.getTitle());

                        // "null" catches a JSON null author read with getString, which is then
                        // shown as "Unknown"; isEmpty and equals("") test the same case.
                        if(homeDataModel.getAuthor().isEmpty() ||
                                homeDataModel.getAuthor().equals("")
                                || homeDataModel.getAuthor().equals("null")) {
                            author.setText("Unknown");
                        } else {
                            author.setText(homeDataModel.getAuthor());
                        }

                        // inFormat reads only the leading year-month-day, and parse(String)
                        // ignores anything after it, such as a time part; outFormat prints the
                        // weekday, day, month name and year in English.
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                        Date date = null;
                        try {
                            date = inFormat.parse(homeDataModel.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // If parsing fails, date stays null and the published view keeps whatever
                        // text the layout gives it.
                        if (date != null) {
                            published.setText(outFormat.format(date));
                        }

                    }
                });

                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();

                        Intent shareNews = new Intent(Intent.ACTION_SEND);
                        shareNews.setType("text/plain");
                        // The shared text is title, a blank line, description, a blank line, then
                        // the article URL.
                        shareNews.putExtra(Intent.EXTRA_TEXT, homeDataModel.getTitle() + "\n" + "\n"
                                + homeDataModel.getDescription() + "\n" + "\n"
                                + homeDataModel.getUrl());
                        // The chooser makes the user pick a target app on each share.
                        context.startActivity(Intent.createChooser(shareNews, "Share news using..."));
                    }
                });

                // Returning true consumes the long press, so the click listener does not also open
                // the detail screen.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read straight from the shared list, so the count matches the list right after the owner
        // clears or refills it.
        return homeDataModels.size();
    }

    public class TechnologyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView roundedImageViewNews;
        private TextView textViewSourceNews, textViewTitleNews, textViewDescriptionNews;
        private CardView cardViewNewsItem;
        private ImageView imageViewLabeled;

        /**
         * Views are looked up once per holder and reused on every bind of that holder.
         */
        TechnologyViewHolder(View itemView) {
            super(itemView);

            roundedImageViewNews = itemView.findViewById(R.id.news_image_item);
            textViewSourceNews = itemView.findViewById(R.id.source_name_item);
            textViewTitleNews = itemView.findViewById(R.id.news_title_item);
            textViewDescriptionNews = itemView.findViewById(R.id.news_description_item);
            cardViewNewsItem = itemView.findViewById(R.id.card_view_news_item);
            imageViewLabeled = itemView.findViewById(R.id.image_labeled_save);

        }
    }

}
