/*
 * Turns each HomeDataModel article into a home_item card with image, source, title and
 * description. The adapter keeps the fragment's own list by reference, so it never copies articles
 * and follows the fragment's notifyDataSetChanged calls. Tapping a card opens NewsDetail with the
 * article fields as extras. A long press opens a small menu dialog: Info shows title, author and a
 * reformatted date, and Share sends title, description and link through the system chooser.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentScience;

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

public class ScienceAdapter extends RecyclerView.Adapter<ScienceAdapter.ScienceViewHolder> {

    /**
     * The same List object the fragment fills; getItemCount reports its current size.
     */
    private List<HomeDataModel> homeDataModels;
    /**
     * An Activity is needed for startActivity, for getLayoutInflater in the dialogs and as the
     * Glide context.
     */
    private Activity context;

    public ScienceAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public ScienceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflated with the parent for layout params but not attached; RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item, viewGroup, false);
        return new ScienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ScienceViewHolder scienceViewHolder, int i) {
        final HomeDataModel homeDataModel = homeDataModels.get(i);

        // An empty URL skips Glide. A JSON null arrives as the text "null", so it is not empty and
        // is passed to Glide.
        if (homeDataModel.getUrlToImage().isEmpty()) {
            scienceViewHolder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Cross-fades over 500 ms. It shows the placeholder while loading, and the error image
            // if the load fails or the model is null.
            Glide.with(context).load(homeDataModel.getUrlToImage()).transition(DrawableTransitionOptions.withCrossFade(500)).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder_error).fallback(R.drawable.img_place_holder_error).into(scienceViewHolder.roundedImageViewNews);
        }

        scienceViewHolder.textViewSourceNews.setText(homeDataModel.getName());
        scienceViewHolder.textViewTitleNews.setText(homeDataModel.getTitle());
        scienceViewHolder.textViewDescriptionNews.setText(homeDataModel.getDescription());

        // Listeners are set again on every bind because holders are recycled; each closure
        // captures the article at this position.
        scienceViewHolder.cardViewNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras use plain string keys, including "URL IMAGE" with a space; a receiver
                // has to use the same spelling.
                Intent intent = new Intent(context, NewsDetail.class);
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

        // The saved-label icon is always hidden in this list.
        scienceViewHolder.imageViewLabeled.setVisibility(View.GONE);

        scienceViewHolder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog.Builder dialogMore = new AlertDialog.Builder(context);
                View dialogMoreView = context.getLayoutInflater().inflate(R.layout.alert_dialog_more_news_item, null);
                dialogMore.setView(dialogMoreView);

                TextView textViewInfo = dialogMoreView.findViewById(R.id.text_info_home);
                TextView textViewShare = dialogMoreView.findViewById(R.id.text_share_home);

                final AlertDialog alertDialogMore = dialogMore.create();
                // Touching outside the menu dismisses it without choosing an action.
                alertDialogMore.setCanceledOnTouchOutside(true);
                alertDialogMore.show();

                textViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the info dialog opens, so only one dialog is on
                        // screen.
                        alertDialogMore.dismiss();
                        AlertDialog.Builder dialogInfo = new AlertDialog.Builder(context);
                        View dialogInfoView = context.getLayoutInflater().inflate(R.layout.alert_dialog_show_info_save, null);
                        dialogInfo.setView(dialogInfoView);
                        TextView textViewTitleInfo = dialogInfoView.findViewById(R.id.title_info);
                        TextView textViewAuthorInfo = dialogInfoView.findViewById(R.id.author_info);
                        TextView textViewPublishedInfo = dialogInfoView.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = dialogInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        textViewTitleInfo.setText(homeDataModel.getTitle());
                        // An empty author, or a JSON null read as the text "null", shows
                        // "Unknown".
                        if (homeDataModel.getAuthor().isEmpty() || homeDataModel.getAuthor().equals("") || homeDataModel.getAuthor().equals("null")) {
                            textViewAuthorInfo.setText("Unknown");
                        } else {
                            textViewAuthorInfo.setText(homeDataModel.getAuthor());
                        }

                        // Both formatters use the default time zone, so the parsed day is printed
                        // without shifting. Locale.US gives English day and month names, for
                        // example "Monday, 03 June" followed by the year.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                        Date date = null;
                        try {
                            // publishedAt must begin with a yyyy-MM-dd date; on a parse failure
                            // date stays null and the published field keeps its layout text.
                            date = simpleDateFormat.parse(homeDataModel.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            textViewPublishedInfo.setText(simpleDateFormatDisplay.format(date));
                        }
                    }
                });

                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogMore.dismiss();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text is the title, a blank line, the description, a blank
                        // line, then the article URL.
                        intent.putExtra(Intent.EXTRA_TEXT, homeDataModel.getTitle() + "\n\n" + homeDataModel.getDescription() + "\n\n" + homeDataModel.getUrl());
                        // The chooser asks the user to pick an app each time instead of using a
                        // default.
                        context.startActivity(Intent.createChooser(intent, "Share news using..."));
                    }
                });
                // Returning true consumes the long press, so the card's click listener does not
                // also open NewsDetail.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The fragment reads this through recyclerViewItemCount to fill the "N News" label.
        return homeDataModels.size();
    }

    /**
     * Looks up each child view once per inflated card, so binding does not call findViewById
     * again.
     */
    public class ScienceViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView roundedImageViewNews;
        private TextView textViewSourceNews;
        private TextView textViewTitleNews;
        private TextView textViewDescriptionNews;
        private CardView cardViewNewsItem;
        private ImageView imageViewLabeled;

        ScienceViewHolder(@NonNull View itemView) {
            super(itemView);
            roundedImageViewNews = itemView.findViewById(R.id.news_image_item);
            textViewSourceNews = itemView.findViewById(R.id.source_name_item);
            textViewTitleNews = itemView.findViewById(R.id.news_title_item);
            textViewDescriptionNews = itemView.findViewById(R.id.news_description_item);
            cardViewNewsItem = itemView.findViewById(R.id.card_view_news_item);
            // The save-label image, which onBindViewHolder always hides in this list.
            imageViewLabeled = itemView.findViewById(R.id.image_labeled_save);
        }
    }
}
