/*
 * Binds a list of news articles to cards in a RecyclerView, filling each card's image, source
 * name, title and description through a view holder whose child views are looked up once. A tap
 * opens the detail activity with every article field passed as intent extras, and a long press
 * opens a small menu dialog. From that menu, the info entry swaps in a second dialog showing
 * title, author and a reformatted publish date, while the share entry hands title, description and
 * link to an app chooser. The list and the Activity are held by reference for the adapter's
 * lifetime.
 */
package id.news.app.crocodic.developer.FragmentHome.GoogleNews;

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

public class GoogleNewsAdapter extends RecyclerView.Adapter<GoogleNewsAdapter.GoogleNewsViewHolder> {

    /**
     * Create Global List and Activity
     */
    private List<HomeDataModel> homeDataModels;
    /**
     * Kept as an Activity rather than a plain Context because the long-press dialogs need
     * getLayoutInflater and both click paths start activities from it; Glide is also scoped to it,
     * so image loads follow this activity's lifecycle.
     */
    private Activity context;

    /**
     * Create Constructor Adapter
     */
    public GoogleNewsAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        // The list is stored by reference, so items added or removed elsewhere only show after the
        // adapter is notified; getItemCount reads its size directly.
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public GoogleNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the item gets the parent's layout params without being added to
        // it; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_news_item, parent, false);
        return new GoogleNewsViewHolder(view);
    }

    /**
     * Runs for each newly visible position and again whenever a recycled holder is reused, so
     * every field and listener is reset here for the current model. For a non-empty URL Glide
     * shows the placeholder while loading, cross-fades over 500 ms, and uses the error image when
     * loading fails or the URL resolves to null. The listeners capture this position's model, so
     * they act on the article shown at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull GoogleNewsViewHolder holder, final int position) {

        //Create and initiate HomeDataModel
        final HomeDataModel model = homeDataModels.get(position);

        //Check image URL if it's empty or not
        if (model.getUrlToImage().isEmpty()) {
            // An empty URL skips Glide and shows the placeholder, which also replaces any image
            // left from the article this recycled holder showed before.
            holder.roundedImageViewGoogleNews.setImageResource(R.drawable.img_place_holder);
        } else {
            //Set image with Glide
            Glide.with(context).load(model.getUrlToImage())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .fallback(R.drawable.img_place_holder_error)
                    .into(holder.roundedImageViewGoogleNews);
        }

        /**
         * Custom layout
         */
        holder.textViewSourceGoogleNews.setText(model.getName());
        holder.textViewTitleGoogleNews.setText(model.getTitle());
        holder.textViewDescriptionGoogleNews.setText(model.getDescription());

        /**
         * Open full news
         */
        holder.cardViewGoogleNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start news detail
                Intent i = new Intent(context, NewsDetail.class);
                // Each article field travels as an extra under these exact keys, including the one
                // containing a space; the receiving activity only sees a field whose key matches.
                i.putExtra("SOURCE", model.getName());
                i.putExtra("AUTHOR", model.getAuthor());
                i.putExtra("TITLE", model.getTitle());
                i.putExtra("DESCRIPTION", model.getDescription());
                i.putExtra("URL", model.getUrl());
                i.putExtra("URL IMAGE", model.getUrlToImage());
                i.putExtra("PUBLISHED", model.getPublishedAt());
                i.putExtra("CONTENT", model.getContent());
                context.startActivity(i);
            }
        });

        /**
         * Dialog on long click for more news item
         */
        holder.cardViewGoogleNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            // Builds a menu dialog from a custom layout, shows it, then wires its two text
            // entries; the listeners can be attached after show because the views are already
            // inflated into the dialog. Returning true consumes the press so the card's click
            // listener does not also fire.
            @Override
            public boolean onLongClick(View v) {
                // Custom and show Alert Dialog more news item
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_dialog_more_news_item, null);
                builder.setView(dialogView);

                TextView textInfo = dialogView.findViewById(R.id.text_info_home);
                TextView textShare = dialogView.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);

                alertDialog.show();

                textInfo.setOnClickListener(new View.OnClickListener() {
                    // The menu is dismissed first so only the info dialog stays on screen; the
                    // info dialog is shown before its text is filled, and setting text on visible
                    // views updates them in place.
                    @Override
                    public void onClick(View v) {
                        /**
                         * Dismiss this dialog and show the headline info dialog
                         */
                        alertDialog.dismiss();

                        //Custom and show alert dialog for headline info
                        AlertDialog.Builder builderInfo = new AlertDialog.Builder(context);
                        LayoutInflater inflaterInfo = context.getLayoutInflater();
                        View dialogViewInfo = inflaterInfo.inflate(R.layout.alert_dialog_show_info_save, null);
                        builderInfo.setView(dialogViewInfo);

                        TextView titleInfo = dialogViewInfo.findViewById(R.id.title_info);
                        TextView authorInfo = dialogViewInfo.findViewById(R.id.author_info);
                        TextView publishedInfo = dialogViewInfo.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = builderInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);

                        alertDialogInfo.show();

                        titleInfo.setText(model.getTitle());

                        //Check author is empty or "null" and set author
                        if (model.getAuthor().isEmpty() || model.getAuthor().equals("") || model.getAuthor().equals("null")) {
                            authorInfo.setText("Unknown");
                        } else {
                            authorInfo.setText(model.getAuthor());
                        }

                        //Create and change simple date format
                        SimpleDateFormat creatingFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // parse(String) reads only the leading year-month-day part, so a value
                        // with a time suffix after the day still yields a date; the output spells
                        // out weekday and month names in US English followed by day number and
                        // year.
                        SimpleDateFormat changePatternDate = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);

                        Date date = null;

                        try {
                            //Format date pattern
                            date = creatingFormat.parse(model.getPublishedAt());
                        } catch (ParseException e) {
                            // The stack trace is only logged; execution continues with date still
                            // null.
                            e.printStackTrace();
                        }

                        //Set and change date format; an unparseable date leaves the field empty
                        if (date != null) {
                            publishedInfo.setText(changePatternDate.format(date)); //Set published date
                        }

                    }
                });

                // Dismisses the menu, then sends title, description and link, separated by blank
                // lines, as plain text to whichever app the user picks; createChooser forces the
                // picker instead of a remembered default app.
                textShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share links use external apps
                        alertDialog.dismiss();

                        //Take the headline
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, model.getTitle() + "\n\n" + model.getDescription() + "\n\n" + model.getUrl());
                        context.startActivity(Intent.createChooser(shareIntent, "Share news using..."));
                    }
                });

                //Return true for OnLongClick return
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeDataModels.size();
    }

    /**
     * Looks up the card's five child views once per inflated item, so binding only sets content
     * without repeated findViewById searches; an id missing from the item layout leaves its field
     * null.
     */
    public class GoogleNewsViewHolder extends RecyclerView.ViewHolder {

        /**
         *Create initial layout
         */
        private RoundedImageView roundedImageViewGoogleNews;
        private TextView textViewSourceGoogleNews;
        private TextView textViewTitleGoogleNews;
        private TextView textViewDescriptionGoogleNews;
        private CardView cardViewGoogleNewsItem;

        GoogleNewsViewHolder(View itemView) {
            super(itemView);

            this.roundedImageViewGoogleNews = itemView.findViewById(R.id.google_news_image_item);
            this.textViewSourceGoogleNews = itemView.findViewById(R.id.google_news_source_name_item);
            this.textViewTitleGoogleNews = itemView.findViewById(R.id.google_news_title_item);
            this.textViewDescriptionGoogleNews = itemView.findViewById(R.id.google_news_description_item);
            this.cardViewGoogleNewsItem = itemView.findViewById(R.id.card_view_google_news_item);
        }
    }
}
