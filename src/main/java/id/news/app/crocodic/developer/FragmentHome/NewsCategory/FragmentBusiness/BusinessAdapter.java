/*
 * Shows each news article from a list as a card with its image, source, title and description, and
 * wires the card's touch actions. A tap opens NewsDetail with every article field passed as an
 * intent extra. A long press opens a small dialog with two options: Info closes it and opens a
 * second dialog with title, author and a reformatted publish date, and Share closes it and sends
 * the article as plain text through a chooser. The adapter reads the same list object its owner
 * passed in, so the owner changes that list and then calls notifyDataSetChanged.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentBusiness;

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

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder>{

    /**
     * The constructor stores this reference as given, so items cleared or added by the owner show
     * up here once it calls notifyDataSetChanged.
     */
    private List<HomeDataModel> homeDataModels;
    /**
     * An Activity rather than a plain Context, because the dialogs use its getLayoutInflater and
     * the taps start activities from it.
     */
    private Activity context;

    public BusinessAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    /**
     * Looks each card view up once, when the holder is created, so binding a recycled card does
     * not search the view tree again.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewSourceNews, textViewTitleNews, textViewDescriptionNews;
        private ImageView imageViewLabeled;
        private RoundedImageView roundedImageViewNews;
        private CardView cardViewNewsItem;

        BusinessViewHolder(View itemView) {
            super(itemView);
            roundedImageViewNews = itemView.findViewById(R.id.news_image_item);
            textViewSourceNews = itemView.findViewById(R.id.source_name_item);
            textViewTitleNews = itemView.findViewById(R.id.news_title_item);
            textViewDescriptionNews = itemView.findViewById(R.id.news_description_item);
            cardViewNewsItem = itemView.findViewById(R.id.card_view_news_item);
            imageViewLabeled = itemView.findViewById(R.id.image_labeled_save);
        }
    }

    @NonNull
    @Override
    public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the item layout's own layout params apply, but attachToRoot is
        // false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);
        return new BusinessViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder holder, final int position) {
        final HomeDataModel item = homeDataModels.get(position);

        // An empty image URL skips Glide and shows the placeholder at once. Otherwise Glide
        // cross-fades over 500 ms, shows the placeholder while loading, and shows the error image
        // if loading fails or the model is null.
        if (item.getUrlToImage().isEmpty()){
            holder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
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

        // Listeners are set again on every bind, and each captures the final item for this
        // position, so a recycled card acts on the article it now shows.
        holder.cardViewNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetail.class);
                // NewsDetail gets the article only through these string keys, including the one
                // with a space, so a renamed key here must be renamed where it is read too.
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

        // The saved-label icon from the shared item layout is hidden on every card in this list.
        holder.imageViewLabeled.setVisibility(View.GONE);

        holder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater = context.getLayoutInflater();
                View view = inflater.inflate(R.layout.alert_dialog_more_news_item, null);
                builder.setView(view);

                TextView textViewInfo = view.findViewById(R.id.text_info_home);
                TextView textViewShare = view.findViewById(R.id.text_share_home);

                // The dialog is created before the two option listeners are set, so each of them
                // can dismiss it before acting.
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                textViewInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        AlertDialog.Builder builderInfo = new AlertDialog.Builder(context);

                        LayoutInflater inflaterInfo = context.getLayoutInflater();
                        View viewInfo = inflaterInfo.inflate(R.layout.alert_dialog_show_info_save, null);
                        builderInfo.setView(viewInfo);

                        TextView titleInfo = viewInfo.findViewById(R.id.title_info);
                        TextView authorInfo = viewInfo.findViewById(R.id.author_info);
                        TextView publishedInfo = viewInfo.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = builderInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        titleInfo.setText(item.getTitle());

                        // With org.json, getString on a JSON null returns the text "null", so that
                        // text and an empty author both show as "Unknown".
                        if (item.getAuthor().isEmpty() || item.getAuthor().equals("") || item.getAuthor().equals("null")) {
                            authorInfo.setText("Unknown");
                        } else {
                            authorInfo.setText(item.getAuthor());
                        }

                        Date date = null;
                        // Only the leading year-month-day part is matched.
                        // DateFormat.parse(String) ignores any text after it, such as a time part,
                        // and the result is printed as weekday, two-digit day, full month name and
                        // year in US English.
                        SimpleDateFormat oldDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        final SimpleDateFormat newDate = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                        try {
                            date = oldDate.parse(item.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // An unparseable date leaves the field empty
                        if (date != null) {
                            publishedInfo.setText(newDate.format(date));
                        }
                    }
                });

                textViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is the title, a blank line, the description, another
                        // blank line, then the article URL.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n\n" + item.getDescription() + "\n\n" +item.getUrl());
                        sendIntent.setType("text/plain");
                        context.startActivity(Intent.createChooser(sendIntent, "Share news using..."));
                    }
                });

                // Returning true consumes the long press, so the tap listener on the same card
                // does not also fire and open the detail screen.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list directly, so a clear without notifyDataSetChanged
        // would leave RecyclerView with a stale count.
        return homeDataModels.size();
    }
}
