/*
 * Shows RSS articles as RecyclerView rows, each with a title and a thumbnail loaded by Glide. Each
 * row is inflated from the medium-article layout, and its holder keeps the two views it needs.
 * Binding fills those views for the article at the given position. It also sets a click listener
 * that posts that article to the NYBus event bus, so whichever subscriber listens for Article
 * events handles the tap.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mecure.smartbuy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.mindorks.nybus.NYBus;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.prof.rssparser.Article;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    /**
     * Kept by reference as passed to the constructor, not copied; if it is null, getItemCount
     * reports zero rows.
     */
    private ArrayList<Article> articles;
    private Context context;

    public ArticleAdapter(ArrayList<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
    }

    /**
     * Looks up the title and image views once per inflated row, so binding does not search the
     * view tree again.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        private ArticleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medium_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {

        final Article article = articles.get(position);
        Locale locale = Locale.getDefault();
        Locale.setDefault(locale);
        final Date date = article.getPubDate();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        String formattedDate = df.format(date);

        holder.title.setText(article.getTitle());
        // The thumbnail is requested as a bitmap, and the placeholder drawable stays in the image
        // view until loading finishes.
        BitmapRequestBuilder thumbnail = Glide.with(context)
                .load(article.getImage()).asBitmap();
        thumbnail.placeholder(R.drawable.placeholder);
        thumbnail.into(holder.image);
        // A tap posts the Article at this bound position to the event bus; this adapter does not
        // handle it further.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NYBus.get().post(articles.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }


}
