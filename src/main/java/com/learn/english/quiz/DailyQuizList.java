/*
 * Lists quiz articles stored in the local database for the current user language and opens one
 * when tapped. onCreate calls runDefaults, which shows either an empty-list message or the list,
 * and then loads an interstitial that onBackPressed shows. Tapping a row marks the article seen in
 * the database, fetches its content and starts QuestionPractice with that content in the "content"
 * extra. onResume redraws the rows so the new seen flag appears.
 */
package com.learn.english.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.learn.english.admobs.EPAdUtility;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.database.entities.Article;
import com.learn.english.grammar.R;
import com.learn.english.settings.defaults.Defaults;

import java.util.ArrayList;
import java.util.Timer;

public class DailyQuizList extends Activity implements AdapterView.OnItemClickListener {
    public EPAdUtility adUtility;
    private TextView noListText;
    private ListView mListView;
    private DailyQuizListAdapter mListAdapter;
    private Timer timer;
    private boolean isAdShown, isServiceInitialized;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_list);

        mListView   =findViewById(android.R.id.list);
        noListText  =findViewById(R.id.noListText);

        //Getting screen parameters
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        runDefaults();

        adUtility = new EPAdUtility(this, getResources().getString(R.string.admob_dailyupdate_adunit_id));
        adUtility.loadNewInterstitial();

    }

    private void runDefaults()
    {
        // Filters by the "quiz" type and Defaults.USER_LANGUAGE. An empty result hides the list
        // and leaves mListAdapter null, which onResume checks for.
        ArrayList<Article> articles = DatabaseHelper.getDatabaseHelper(this).getArticles("quiz", Defaults.USER_LANGUAGE);

        if(articles.size()==0)
        {
            noListText.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        else
        {
            noListText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListAdapter = new DailyQuizListAdapter(this,articles);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
        }

        findViewById(R.id.backIcon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter holds the same Article objects that onItemClick marks seen, so redrawing on
        // return hides their unseen marker.
        if (mListAdapter != null){
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // adUtility is set to null after one showing, so a later back press throws inside the
            // try; the exception is swallowed and navigation still proceeds.
            adUtility.showAd(DailyQuizList.this);
            adUtility =null;
        }catch (Exception e){ }
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Takes the Article from the adapter's live list, so setIsSeen changes the object the row
        // draws from as well as the stored copy updated next.
        Article article = mListAdapter.getArticles().get(position);
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(DailyQuizList.this);
        article.setIsSeen(true);
        dbHelper.updateArticle(article);
        String html = dbHelper.getArticleContent(article.getId());

        Bundle args = new Bundle();
        args.putString("content", html);

        Intent intent = new Intent(DailyQuizList.this, QuestionPractice.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a QuestionPractice instance is already in the task, the
        // activities above it are cleared instead of another instance being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtras(args);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);

    }
}
