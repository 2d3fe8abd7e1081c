/*
 * Adapts a list of Article objects to rows of listitem_article, each showing the title, day,
 * month, time and an unseen marker. getView reuses recycled row views through a ViewHolder stored
 * in the view's tag, so findViewById runs only when a row is first inflated. The list is shared by
 * reference: getArticles hands it out, and updateArticles swaps it and redraws.
 */
package com.learn.english.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.learn.english.database.entities.Article;
import com.learn.english.grammar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DailyQuizListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Article> mArticles;
    private LayoutInflater mInflater;

    /**
     * Returns the adapter's own list, not a copy, so callers that change its items change what the
     * rows show.
     */
    public ArrayList<Article> getArticles()
    {
        return this.mArticles;
    }

    public DailyQuizListAdapter(Context context, ArrayList<Article> articles) {
        this.mContext = context;
        this.mArticles = articles;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Article getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void updateArticles(ArrayList<Article> articles) {
        this.mArticles = articles;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            // Inflates with attachToRoot false so that the ListView attaches the row itself; the
            // holder caches the row's five child views for reuse.
            convertView = mInflater.inflate(R.layout.listitem_article, parent, false);
            holder = new ViewHolder();

            // small default views
            holder.dateText = convertView.findViewById(R.id.dateTv);
            holder.monthText = convertView.findViewById(R.id.monthTv);
            holder.timeText = convertView.findViewById(R.id.timeTv);
            holder.titleText = convertView.findViewById(R.id.title);
            holder.isSeenText = convertView.findViewById(R.id.isSeenText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //get list index
        Article article = getItem(position);

        // INVISIBLE rather than GONE keeps the marker's space, so seen and unseen rows keep the
        // same layout.
        if(article.isSeen()) holder.isSeenText.setVisibility(View.INVISIBLE);
        else holder.isSeenText.setVisibility(View.VISIBLE);

        //setting default views
        Date publishedOnDate = new Date(article.getPublishedDate().getTime());
        DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        DateFormat dateFormat = new SimpleDateFormat("dd", Locale.US);
        DateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
        DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US); // "a" adds the AM/PM marker

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(article.getPublishedDate().getTime()));
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // Formatting uses Locale.US names and the device's default time zone; for example, a
        // timestamp on day 5 at 14:30 local time shows 05 and 02:30 PM, with the month's US
        // abbreviation.
        holder.dateText.setText(dateFormat.format(publishedOnDate));
        holder.timeText.setText(timeFormat.format(publishedOnDate));
        holder.monthText.setText(monthFormat.format(publishedOnDate));
        holder.titleText.setText(article.getTitle());

        return convertView;
    }

    /**
     * Holds the child views looked up for one row; the private constructor limits creation to the
     * enclosing adapter.
     */
    public class ViewHolder {
        public TextView titleText, dateText,monthText,timeText, isSeenText;

        private ViewHolder() {}
    }
}
