/*
 * Binds search results held in a HomeDataModel list to card rows, each showing an image, the
 * source, the title and the description. Tapping a row opens NewsDetail with the article's fields
 * as intent extras, and a long press opens a small menu dialog that leads to an info dialog or to
 * a share chooser. The list is stored by reference, so changes the creating activity makes appear
 * once it calls notifyDataSetChanged. An Activity is kept rather than a plain Context because the
 * dialogs inflate layouts with its getLayoutInflater and the row actions start activities from it.
 */
package id.news.app.crocodic.developer.FragmentHome.SearchNews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchNewsAdapter extends RecyclerView.Adapter<SearchNewsAdapter.SearchNewsViewHolder> {
    private List<HomeDataModel> homeDataModels;
    private Activity context;

    public SearchNewsAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public SearchNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; passing the parent
        // still lets the row's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_news_item, parent, false);
        return new SearchNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchNewsViewHolder holder, int position) {
        // Declared final so the click listeners below can capture the article this row shows.
        final HomeDataModel item = homeDataModels.get(position);

        // An empty URL gets the placeholder without any network load. A JSON null arrives as the
        // text "null", which is not empty, so it goes to Picasso, and the error image shows if
        // that load fails.
        if (item.getUrlToImage().isEmpty()) {
            holder.roundedImageViewSearchNews.setImageResource(R.drawable.img_place_holder);

        } else {
            // Scales the image to 120 by 120 pixels and crops the centre to fill it; centerCrop
            // needs the resize before it.
            Picasso.with(context)
                    .load(item.getUrlToImage())
                    .resize(120, 120)
                    .centerCrop()
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .into(holder.roundedImageViewSearchNews);
        }

        holder.textViewSourceSearchNews.setText(item.getName());
        holder.textViewTitleSearchNews.setText(item.getTitle());
        holder.textViewDescriptionSearchNews.setText(item.getDescription());

        // Listeners are set again on every bind because recycled holders would otherwise keep the
        // previous article's actions.
        holder.cardViewSearchNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetail.class);
                // NewsDetail receives the article through these string keys, including "URL IMAGE"
                // with a space.
                intent.putExtra("SOURCE", item.getName());
                intent.putExtra("AUTHOR", item.getAuthor());
                intent.putExtra("TITLE", item.getTitle());
                intent.putExtra("DESCRIPTION", item.getDescription());
                intent.putExtra("URL", item.getUrl());
                intent.putExtra("URL IMAGE", item.getUrlToImage());
                intent.putExtra("PUBLISHED", item.getPublishedAt());
                intent.putExtra("CONTENT", item.getContent());
                context.startActivity(intent);
            }
        });

        holder.cardViewSearchNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The root is null because the view becomes the dialog's content and has no parent
                // yet.
                View viewInflated = context.getLayoutInflater().inflate(R.layout.alert_dialog_more_news_item, null);
                builder.setView(viewInflated);

                TextView textViewInfoNews = viewInflated.findViewById(R.id.text_info_home);
                TextView textViewShareNews = viewInflated.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                textViewInfoNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is dismissed first, so only the info dialog stays on screen.
                        alertDialog.dismiss();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        View alertDialogLayout = context.getLayoutInflater().inflate(R.layout.alert_dialog_show_info_save, null);
                        alertDialogBuilder.setView(alertDialogLayout);

                        TextView textViewTitleInfo = alertDialogLayout.findViewById(R.id.title_info);
                        TextView textViewAuthorInfo = alertDialogLayout.findViewById(R.id.author_info);
                        TextView textViewPublishedInfo = alertDialogLayout.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = alertDialogBuilder.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        textViewTitleInfo.setText(item.getTitle());

                        // Both an empty author and the literal text "null" left by JSON parsing
                        // are shown as "Unknown"; the isEmpty and equals("") tests check the same
                        // thing.
                        if (item.getAuthor().isEmpty() || item.getAuthor().equals("") || item.getAuthor().equals("null")) {
                            textViewAuthorInfo.setText("Unknown");
                        } else {
                            textViewAuthorInfo.setText(item.getAuthor());
                        }
                        // parse reads only the leading year-month-day part and ignores any time
                        // text after it; the output names the weekday and month in US English.
                        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat sdfOutput = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                        Date date = null;
                        try {
                            date = sdfInput.parse(item.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // When parsing fails, date stays null and the label keeps whatever text
                        // the layout gives it.
                        if (date != null) {
                            textViewPublishedInfo.setText(sdfOutput.format(date));
                        }
                    }
                });

                textViewShareNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text is the title, a blank line, the description, a blank
                        // line and the article URL.
                        intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + "\n" + item.getDescription() + "\n" + "\n" + item.getUrl());
                        // The chooser lets the user pick any app that accepts plain-text sends
                        // each time, rather than a remembered default.
                        context.startActivity(Intent.createChooser(intent, "Share news using..."));
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also open
                // the article.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows the activity's clear and refill
        // once it notifies the adapter.
        return homeDataModels.size();
    }

    /**
     * Looks up the row's views once per holder so each bind only sets their content.
     */
    public class SearchNewsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView roundedImageViewSearchNews;
        private TextView textViewSourceSearchNews, textViewTitleSearchNews, textViewDescriptionSearchNews;
        private CardView cardViewSearchNewsItem;

        SearchNewsViewHolder(View itemView) {
            super(itemView);

            roundedImageViewSearchNews = itemView.findViewById(R.id.news_image_search_news_item);
            textViewSourceSearchNews = itemView.findViewById(R.id.source_name_search_news_item);
            textViewTitleSearchNews = itemView.findViewById(R.id.news_title_search_news_item);
            textViewDescriptionSearchNews = itemView.findViewById(R.id.news_description_search_news_item);
            cardViewSearchNewsItem = itemView.findViewById(R.id.card_view_search_news_item);
        }
    }
}
