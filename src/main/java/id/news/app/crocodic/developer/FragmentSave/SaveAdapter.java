/*
 * Binds saved news records to cards in the saved list and handles each card's actions. It extends
 * RealmRecyclerViewAdapter with auto-update on, so the list redraws itself when records change,
 * while onBindViewHolder reads items through a separate list that FragmentSave passes as the same
 * results object. A tap opens NewsDetail with the record's fields as extras; a long press opens a
 * menu with delete, info and share; the delete icon on the card goes straight to a confirmation
 * dialog. Both delete paths look up the record by title in the adapter's own Realm instance,
 * remove one match, then send a "broadcast" intent so the fragment updates its empty-state panel
 * and count.
 */
package id.news.app.crocodic.developer.FragmentSave;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.R;

import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaveAdapter extends RealmRecyclerViewAdapter<HomeDataModel, SaveAdapter.SaveViewHolder> {

    private Activity context;
    /**
     * Used only for position lookups in onBindViewHolder; FragmentSave passes the same
     * RealmResults here as to the superclass.
     */
    private List<HomeDataModel> homeDataModels;
    private Realm realm;

    public SaveAdapter(Activity activity, List<HomeDataModel> homeDataModelList, RealmResults<HomeDataModel> homeDataModels) {
        // With autoUpdate true the base adapter listens for changes on these results and notifies
        // the RecyclerView, so deletes here need no manual notify call.
        super(homeDataModels, true);
        this.homeDataModels = homeDataModelList;
        this.context = activity;

        // REALM DATABASE
        Realm.init(activity);
        // Separate from the fragment's instance; the title queries and delete transactions below
        // run on this one.
        realm = Realm.getDefaultInstance();
    }

    @NonNull
    @Override
    public SaveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.save_item, viewGroup, false);
        return new SaveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaveViewHolder saveViewHolder, int i) {
        final HomeDataModel homeDataModel = homeDataModels.get(i);

        // An empty image URL shows the local placeholder without starting a Picasso request.
        if (homeDataModel.getUrlToImage().isEmpty()){
            saveViewHolder.roundedImageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Scales to 120 by 120 px, centre-cropped; the placeholder shows while loading and the
            // error drawable if the load fails.
            Picasso.with(context)
                    .load(homeDataModel.getUrlToImage())
                    .resize(120,120)
                    .centerCrop()
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .into(saveViewHolder.roundedImageViewNews);
        }


        saveViewHolder.textViewSourceNews.setText(homeDataModel.getName());
        saveViewHolder.textViewTitleNews.setText(homeDataModel.getTitle());
        saveViewHolder.textViewDescriptionNews.setText(homeDataModel.getDescription());


        saveViewHolder.cardViewNewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies each field into a string extra, so NewsDetail gets values rather than a
                // reference to the Realm object.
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


        saveViewHolder.cardViewNewsItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Menu dialog for this card; each of its three actions first dismisses it before
                // acting.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final LayoutInflater inflater = context.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_save, null);
                builder.setView(dialogLayout);

                TextView titleTextDeleteSave = dialogLayout.findViewById(R.id.text_title_delete_save);
                TextView deleteDataSave = dialogLayout.findViewById(R.id.text_delete_save);
                TextView dataInfoSave = dialogLayout.findViewById(R.id.text_info_save);
                TextView dataShareSave = dialogLayout.findViewById(R.id.text_share_save);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                titleTextDeleteSave.setText(homeDataModel.getTitle());


                deleteDataSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu closes before the confirmation opens, so only one dialog is on
                        // screen.
                        alertDialog.dismiss();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final LayoutInflater inflater = context.getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.alert_dialog_delete_item, null);
                        builder.setView(dialogLayout);

                        TextView questionDeleteItem = dialogLayout.findViewById(R.id.text_question_delete_item);
                        Button buttonYesDeleteItem = dialogLayout.findViewById(R.id.button_yes_delete_item);
                        Button buttonNoDeleteItem = dialogLayout.findViewById(R.id.button_no_delete_item);


                        // This shadows the menu dialog; the yes and no handlers below dismiss the
                        // confirmation, not the menu.
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();

                        questionDeleteItem.setText(context.getResources().getString(R.string.text_delete_one_item_question));


                        buttonYesDeleteItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Matches on title, not id, and the transaction deletes index 0,
                                // so if two saved records share a title only the first one in the
                                // query result is removed.
                                final RealmResults<HomeDataModel> deleteItem = realm.where(HomeDataModel.class).equalTo("title", homeDataModel.getTitle()).findAll();

                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        deleteItem.deleteFromRealm(0);
                                    }
                                });

                                Toast.makeText(context, "Deleted from favorite", Toast.LENGTH_SHORT).show();
                                // Sent after the transaction commits, so the fragment's count
                                // query already sees the deletion.
                                intentBroadcastFunction();
                                alertDialog.dismiss();
                            }
                        });

                        buttonNoDeleteItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });


                dataInfoSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final LayoutInflater inflater = context.getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.alert_dialog_show_info_save, null);
                        builder.setView(dialogLayout);

                        TextView dataTitle = dialogLayout.findViewById(R.id.title_info);
                        TextView dataAuthor = dialogLayout.findViewById(R.id.author_info);
                        TextView dataPublished = dialogLayout.findViewById(R.id.published_info);


                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();


                        dataTitle.setText(homeDataModel.getTitle());

                        // An empty author or the literal text "null" is shown as "Unknown".
                        if (homeDataModel.getAuthor().isEmpty() || homeDataModel.getAuthor().equals("") || homeDataModel.getAuthor().equals("null")) {
                            dataAuthor.setText("Unknown");
                        } else {
                            dataAuthor.setText(homeDataModel.getAuthor());
                        }


                        // DateFormat.parse(String) reads only as much as the pattern needs, so a
                        // timestamp that begins with a year-month-day prefix parses and the rest
                        // is ignored; output gives the full weekday, two-digit day, full month
                        // name and year, in US English.
                        SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat output = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);

                        Date date = null;

                        try {
                            date = parse.parse(homeDataModel.getPublishedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // If parsing fails, date stays null and the published field keeps whatever
                        // the layout gives it.
                        if (date != null) {
                            dataPublished.setText(output.format(date));
                        }

                    }
                });


                dataShareSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Title, description and URL separated by blank lines, sent as plain text
                        // through the system chooser.
                        intent.putExtra(Intent.EXTRA_TEXT, homeDataModel.getTitle() + "\n\n" + homeDataModel.getDescription() + "\n\n" + homeDataModel.getUrl());
                        context.startActivity(Intent.createChooser(intent, "Share news using..."));
                    }
                });
                return true;
            }
        });


        // Same confirmation and delete steps as the menu's delete action, reached in one tap
        // without the menu.
        saveViewHolder.imageViewDeleteFromFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final LayoutInflater inflater = context.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_delete_item, null);
                builder.setView(dialogLayout);

                TextView questionDeleteItem = dialogLayout.findViewById(R.id.text_question_delete_item);
                Button buttonYesDeleteItem = dialogLayout.findViewById(R.id.button_yes_delete_item);
                Button buttonNoDeleteItem = dialogLayout.findViewById(R.id.button_no_delete_item);


                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                questionDeleteItem.setText(context.getResources().getString(R.string.text_delete_one_item_question));


                buttonYesDeleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same title lookup as the menu path: only the first matching record is
                        // deleted.
                        final RealmResults<HomeDataModel> deleteItem = realm.where(HomeDataModel.class).equalTo("title", homeDataModel.getTitle()).findAll();

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                deleteItem.deleteFromRealm(0);
                            }
                        });

                        Toast.makeText(context, "Deleted from favorite", Toast.LENGTH_SHORT).show();
                        intentBroadcastFunction();
                        alertDialog.dismiss();
                    }
                });

                buttonNoDeleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Holds the card's views, looked up once per inflated row so binding does no findViewById
     * calls.
     */
    public class SaveViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView roundedImageViewNews;
        private ImageView imageViewDeleteFromFav;
        private TextView textViewSourceNews;
        private TextView textViewTitleNews;
        private TextView textViewDescriptionNews;
        private CardView cardViewNewsItem;

        SaveViewHolder(@NonNull View itemView) {
            super(itemView);

            roundedImageViewNews = itemView.findViewById(R.id.news_image_save_item);
            imageViewDeleteFromFav = itemView.findViewById(R.id.image_delete_favorite_front_item);
            textViewSourceNews = itemView.findViewById(R.id.source_name_save_item);
            textViewTitleNews = itemView.findViewById(R.id.news_title_save_item);
            textViewDescriptionNews = itemView.findViewById(R.id.news_description_save_item);
            cardViewNewsItem = itemView.findViewById(R.id.card_view_save_item);

        }
    }


    // FUNCTION FOR BROADCAST REALM DATA
    private void intentBroadcastFunction() {
        // The action "broadcast" and the key "bundleBroadcast" must match FragmentSave's filter
        // and getBundle call; the receiver only checks that the Bundle is present and never reads
        // "valueString".
        Intent intentBroadCastRealmData = new Intent("broadcast");
        Bundle bundleBroadcastRealmData = new Bundle();
        bundleBroadcastRealmData.putString("valueString", "data");
        intentBroadCastRealmData.putExtra("bundleBroadcast", bundleBroadcastRealmData);
        context.sendBroadcast(intentBroadCastRealmData);
    }

}
