/*
 * Binds HomeDataModel articles to grid cards that show an image and a title. It keeps the list it
 * was given by reference, so the owning activity changes that list and calls notifyDataSetChanged.
 * A tap opens NewsDetail with the article fields as extras. A long press opens a small dialog
 * whose two options lead either to an info dialog (title, author, publish day) or to a share
 * chooser.
 */
package id.news.app.crocodic.developer.FragmentNewsSources.NewsSourcesResult;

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

public class NewsSourcesResultAdapter extends RecyclerView.Adapter<NewsSourcesResultAdapter.NewsSourcesResultViewHolder> {

    public class NewsSourcesResultViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView roundedImageViewNewsSourcesResult;
        private TextView textViewTitleNewsSourcesResult;
        private CardView cardViewNewsSourcesResultItem;

        NewsSourcesResultViewHolder(View itemView) {
            super(itemView);
            roundedImageViewNewsSourcesResult = itemView.findViewById(R.id.image_news_sources_result_item);
            textViewTitleNewsSourcesResult = itemView.findViewById(R.id.title_news_sources_result_item);
            cardViewNewsSourcesResultItem = itemView.findViewById(R.id.card_view_news_sources_result_item);
        }
    }

    /**
     * Kept as an Activity rather than a plain Context, because the long-press dialogs need
     * getLayoutInflater and the click handlers start activities.
     */
    private Activity context;
    private List<HomeDataModel> homeDataModels;

    public NewsSourcesResultAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public NewsSourcesResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so the layout params of the item layout apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_sources_result_item, viewGroup, false);
        return new NewsSourcesResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsSourcesResultViewHolder holder, int i) {
        // Declared final so every listener below captures the article of this binding. Listeners
        // are set again on each bind, so a recycled holder never acts on its previous article.
        final HomeDataModel homeDataModel = homeDataModels.get(i);

        // An empty URL sets the placeholder directly. This also replaces any image left in a
        // recycled holder.
        if (homeDataModel.getUrlToImage().isEmpty()){
            holder.roundedImageViewNewsSourcesResult.setImageResource(R.drawable.img_place_holder);
        }else {
            // Glide's into() cancels any earlier load into this view. The placeholder shows while
            // loading, the error image shows on failure, the fallback shows for a null URL, and
            // the image cross-fades in over 500 ms.
            Glide.with(context)
                    .load(homeDataModel.getUrlToImage())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .fallback(R.drawable.img_place_holder_error)
                    .into(holder.roundedImageViewNewsSourcesResult);
        }

        holder.textViewTitleNewsSourcesResult.setText(homeDataModel.getTitle());

        holder.cardViewNewsSourcesResultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each article field is passed as a string extra under these keys, so the detail
                // screen needs no further lookup.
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

        holder.cardViewNewsSourcesResultItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater layoutInflater = context.getLayoutInflater();
                final View dialogView = layoutInflater.inflate(R.layout.alert_dialog_more_news_item, null);
                alertDialogBuilder.setView(dialogView);

                final TextView textViewInfo = dialogView.findViewById(R.id.text_info_home);
                final TextView textViewShare = dialogView.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = alertDialogBuilder.create();
                // Both dialogs close on an outside tap. The first is dismissed before the info
                // dialog or the share chooser opens, so only one is on screen at a time.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                textViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        AlertDialog.Builder alertDialogBuilderInfo = new AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterInfo = context.getLayoutInflater();
                        final View dialogViewInfo = layoutInflaterInfo.inflate(R.layout.alert_dialog_show_info_save, null);
                        alertDialogBuilderInfo.setView(dialogViewInfo);

                        TextView titleTextView = dialogViewInfo.findViewById(R.id.title_info);
                        TextView authorTextView = dialogViewInfo.findViewById(R.id.author_info);
                        TextView publishedTextView = dialogViewInfo.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = alertDialogBuilderInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        titleTextView.setText(homeDataModel.getTitle());

                        // Shows "Unknown" for an empty author or the text "null", which is how
                        // Android's org.json getString returns a JSON null value.
                        if (homeDataModel.getAuthor().isEmpty() || homeDataModel.getAuthor().equals("") || homeDataModel.getAuthor().equals("null")){
                            authorTextView.setText("Unknown");
                        }else {
                            authorTextView.setText(homeDataModel.getAuthor());
                        }

                        // The parser reads only the leading year-month-day. parse(String) ignores
                        // trailing text such as a time part, and the display pattern spells out
                        // the weekday and the month in US English.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);

                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(homeDataModel.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // If parsing failed, date stays null and the published view keeps whatever
                        // text its layout defines.
                        if (date != null) {
                            publishedTextView.setText(simpleDateFormatDisplay.format(date));
                        }

                    }
                });

                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The shared text is the title, a blank line, the description, a blank
                        // line, then the URL. createChooser shows the app picker each time.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, homeDataModel.getTitle() + "\n\n" +
                                homeDataModel.getDescription() + "\n\n" +
                                homeDataModel.getUrl());
                        context.startActivity(Intent.createChooser(intent, "Share news using..."));

                    }
                });

                // Returning true consumes the long press, so the tap listener does not also open
                // the detail screen.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on every call, so the count follows the activity's clear
        // and refill.
        return homeDataModels.size();
    }
}
