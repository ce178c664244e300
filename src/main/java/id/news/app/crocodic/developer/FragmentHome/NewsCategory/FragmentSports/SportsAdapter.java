/*
 * Turns each HomeDataModel in the list it was given into a home_item card showing an image,
 * source, title and description. A tap opens NewsDetail with the article's fields as extras. A
 * long press opens a small dialog whose Info option shows title, author and formatted publish
 * date, and whose Share option sends the article as plain text. The list is held by reference, so
 * the owner changes it and calls notifyDataSetChanged, and getItemCount reads its size directly.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentSports;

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

public class SportsAdapter extends RecyclerView.Adapter<SportsAdapter.SportsViewHolder> {

    /**
     * The owner's list itself, not a copy.
     */
    private List<HomeDataModel> homeDataModels;
    /**
     * An Activity is needed for getLayoutInflater in the dialogs; it also serves Glide and
     * startActivity.
     */
    private Activity context;

    public SportsAdapter(Activity context, List<HomeDataModel> homeDataModels){
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public SportsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new SportsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SportsViewHolder holder, int position) {
        // Final so the listeners capture this position's article; they are set again on every
        // bind, so a recycled card never keeps a previous article's handlers.
        final HomeDataModel item = homeDataModels.get(position);

        // Setup News Image
        if (item.getUrlToImage().isEmpty()){
            // An empty URL skips Glide and shows the placeholder directly.
            holder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Cross-fades over 500 ms, shows the placeholder while loading, the error image when
            // loading fails, and the fallback when the URL is null.
            Glide.with(context)
                    .load(item.getUrlToImage())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .fallback(R.drawable.img_place_holder_error)
                    .into(holder.roundedImageViewNews);
        }

        holder.textViewSourceNews.setText(item.getName());
        holder.textViewTitleNews.setText(item.getTitle());
        holder.textViewDescriptionNews.setText(item.getDescription());

        // OPEN INTENT DETAIL NEWS
        holder.cardViewNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extra keys, including the space in "URL IMAGE", are what the detail screen
                // must read.
                Intent intent = new Intent(context, NewsDetail.class);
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

        // The saved label is always hidden in this list.
        holder.imageViewLabeled.setVisibility(View.GONE);

        holder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                View view = context.getLayoutInflater().inflate(R.layout.alert_dialog_more_news_item, null);
                builder.setView(view);

                TextView textViewInfo = view.findViewById(R.id.text_info_home);
                TextView textViewShare = view.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = builder.create();
                // A tap outside the dialog closes it.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                // Info item news
                textViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu first so only the info dialog stays on screen.
                        alertDialog.dismiss();
                        AlertDialog.Builder builderInfo = new AlertDialog.Builder(context);
                        final View viewInfo = context.getLayoutInflater().inflate(R.layout.alert_dialog_show_info_save, null);
                        builderInfo.setView(viewInfo);

                        TextView textViewTitleInfo = viewInfo.findViewById(R.id.title_info);
                        TextView textViewAuthorInfo = viewInfo.findViewById(R.id.author_info);
                        TextView textViewPublishedAtInfo = viewInfo.findViewById(R.id.published_info);

                        AlertDialog alertDialogInfo = builderInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        // SET TEXT
                        textViewTitleInfo.setText(item.getTitle());
                        // Shows "Unknown" for an empty author and for the literal text "null" that
                        // a JSON null becomes.
                        if(item.getAuthor().isEmpty() || item.getAuthor().equals("") || item.getAuthor().equals("null")){
                            textViewAuthorInfo.setText("Unknown");
                        } else {
                            textViewAuthorInfo.setText(item.getAuthor());
                        }

                        // Input date format
                        String pattern = "yyyy-MM-dd";
                        // SimpleDateFormat.parse reads only from the start of the text, so a full
                        // timestamp such as yyyy-MM-ddTHH:mm:ssZ parses by its first ten
                        // characters and the time part is ignored.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);

                        // Display date format
                        String patternDisplay = "EEEE, dd MMMM yyyy";
                        // Locale.US keeps weekday and month names in English whatever the device
                        // language.
                        SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat(patternDisplay, Locale.US);

                        // If parsing fails, date stays null and the publish-date view keeps its
                        // layout text.
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(item.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            String dateTime = simpleDateFormatDisplay.format(date);
                            textViewPublishedAtInfo.setText(dateTime);
                        }
                    }
                });

                // Share item news
                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // Title, description and link, separated by blank lines.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n\n" + item.getDescription() + "\n\n" + item.getUrl());
                        // The chooser asks for the target app each time instead of using a
                        // default.
                        context.startActivity(Intent.createChooser(sendIntent, "Share news using..."));
                    }
                });

                // Returning true consumes the long press so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeDataModels.size();
    }

    public class SportsViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView roundedImageViewNews;
        private TextView textViewSourceNews, textViewTitleNews, textViewDescriptionNews;
        private CardView cardViewNewsItem;
        private ImageView imageViewLabeled;

        /**
         * Each view is looked up once here and reused on every bind of this holder.
         */
        SportsViewHolder(View itemView) {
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
