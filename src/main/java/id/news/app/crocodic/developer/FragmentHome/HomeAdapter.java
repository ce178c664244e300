/*
 * Binds a list of HomeDataModel articles to card rows showing the image, source name, title and
 * description, and sets up each card's touch actions. A tap opens NewsDetail with the article's
 * fields as intent extras. A long press opens a small menu dialog: its Info entry shows a second
 * dialog with the title, author and a reformatted publish date, and its Share entry sends text
 * through the system chooser. The adapter keeps the list reference it is given, so whoever owns
 * that list must notify the adapter after changing it.
 */
package id.news.app.crocodic.developer.FragmentHome;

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

import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    private List<HomeDataModel> homeDataModels;
    /**
     * Must be an Activity: it starts activities, and its getLayoutInflater inflates the dialog
     * layouts.
     */
    private Activity context;

    public HomeAdapter(Activity context, List<HomeDataModel> homeDataModels) {
        this.homeDataModels = homeDataModels;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {

        final HomeDataModel homeDataModel = homeDataModels.get(position);

        // An empty image URL skips Glide and sets the placeholder directly, without a request.
        if (homeDataModel.getUrlToImage().isEmpty()) {
            holder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Glide ties the load to the activity's lifecycle and fades the image in over 500 ms.
            // It shows the placeholder while loading and the error image if the load fails or the
            // model is null.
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
            public void onClick(View v) {

                // Extras are read back by key, so any reader must use exactly these strings,
                // including the space in "URL IMAGE".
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

        // Reset on every bind because holders are recycled; this adapter never shows the saved
        // label.
        holder.imageViewLabeled.setVisibility(View.GONE);

        // Returning true at the end consumes the long press, so the tap listener above does not
        // also open the detail screen.
        holder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater layoutInflater = context.getLayoutInflater();
                // The root is null because the dialog view has no parent yet.
                final View dialogView = layoutInflater.inflate(R.layout.alert_dialog_more_news_item, null);
                alertDialogBuilder.setView(dialogView);

                TextView textInfo = dialogView.findViewById(R.id.text_info_home);
                TextView textShare = dialogView.findViewById(R.id.text_share_home);

                final AlertDialog alertDialog = alertDialogBuilder.create();
                // Tapping outside the menu closes it without choosing an entry.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                textInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the info dialog opens, so only one dialog is on
                        // screen.
                        alertDialog.dismiss();

                        AlertDialog.Builder alertDialogBuilderInfo = new AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterInfo = context.getLayoutInflater();
                        final View dialogViewInfo = layoutInflaterInfo.inflate(R.layout.alert_dialog_show_info_save, null);
                        alertDialogBuilderInfo.setView(dialogViewInfo);

                        TextView textInfoTitle = dialogViewInfo.findViewById(R.id.title_info);
                        TextView textInfoAuthor = dialogViewInfo.findViewById(R.id.author_info);
                        TextView textInfoPublished = dialogViewInfo.findViewById(R.id.published_info);

                        final AlertDialog alertDialogInfo = alertDialogBuilderInfo.create();
                        alertDialogInfo.setCanceledOnTouchOutside(true);
                        alertDialogInfo.show();

                        textInfoTitle.setText(homeDataModel.getTitle());
                        // An empty author and the literal text "null" are both shown as Unknown.
                        if (homeDataModel.getAuthor().isEmpty()
                                || homeDataModel.getAuthor().equals("")
                                || homeDataModel.getAuthor().equals("null")) {
                            textInfoAuthor.setText("Unknown");
                        } else {
                            textInfoAuthor.setText(homeDataModel.getAuthor());
                        }

                        // Only the leading yyyy-MM-dd part is used: DateFormat.parse(String) stops
                        // at the end of the pattern and ignores the rest, so a value with a
                        // trailing time part still parses. The date is shown as the full weekday,
                        // two-digit day, full month name and year in US English.
                        SimpleDateFormat simpleDateFormatOld = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
                        Date dateNow = null;

                        try {
                            dateNow = simpleDateFormatOld.parse(homeDataModel.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // An unparseable date leaves the published field empty
                        if (dateNow != null) {
                            String dateNowStr = simpleDateFormatNew.format(dateNow);

                            textInfoPublished.setText(dateNowStr);
                        }
                    }
                });

                textShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Shares the title, description and link as plain text separated by blank
                        // lines; the chooser asks the user to pick the target app each time.
                        Intent intentShare = new Intent(Intent.ACTION_SEND);
                        intentShare.setType("text/plain");
                        intentShare.putExtra(Intent.EXTRA_TEXT, homeDataModel.getTitle() + "\n\n" + homeDataModel.getDescription() + "\n\n" + homeDataModel.getUrl());
                        context.startActivity(Intent.createChooser(intentShare, "Share news using..."));
                    }
                });

                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return homeDataModels.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView roundedImageViewNews;
        private TextView textViewSourceNews, textViewTitleNews, textViewDescriptionNews;
        private CardView cardViewNewsItem;
        private ImageView imageViewLabeled;

        HomeViewHolder(View itemView) {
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
