/*
 * Lists the stored quiz articles for the user's language and opens one in DailyQuizActivity.
 * runDefaults loads the articles once in onCreate and shows either the list or an empty-list
 * message; the adapter and item listener exist only when there is at least one article. Tapping a
 * row marks it seen in the database, fetches its content by id and passes it as the "content"
 * extra that DailyQuizActivity parses as JSON.
 */
package com.learn.english.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.learn.english.database.DatabaseHelper;
import com.learn.english.database.entities.Article;
import com.learn.english.grammar.R;
import com.learn.english.quiz.DailyQuizListAdapter;
import com.learn.english.settings.defaults.Defaults;

import java.util.ArrayList;
import java.util.Timer;

public class DailyQuizList extends Activity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private DailyQuizListAdapter mListAdapter;
    private Timer timer;
    private boolean isServiceInitialized;

    private TextView noListText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_list);

        mListView = findViewById(android.R.id.list);
        noListText=findViewById(R.id.noListText);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        runDefaults();
    }

    private void runDefaults()
    {
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);
        // Only articles of type "quiz" in Defaults.USER_LANGUAGE are read, and only here, so the
        // list is not reloaded on resume.
        ArrayList<Article> articles = dbHelper.getArticles("quiz", Defaults.USER_LANGUAGE);
        if( articles.size() == 0 ) {
            noListText.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noListText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListAdapter = new DailyQuizListAdapter(this, articles);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(this);
        }

        View backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter is null when the list was empty; notifying re-binds rows from the same
        // Article objects that onItemClick marks as seen.
        if( mListAdapter != null ) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes the adapter's own article list, so it matches the tapped row; this
        // listener is registered only when that list is non-empty.
        Article article        = mListAdapter.getArticles().get(position);
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);
        // The seen flag is saved to the database before the quiz opens, so it persists even if the
        // quiz screen closes at once.
        article.setIsSeen(true);
        dbHelper.updateArticle(article);

        String content          = dbHelper.getArticleContent(article.getId());
        Bundle bundle           = new Bundle();
        bundle.putString("content", content);
        Intent upIntent         = new Intent(this, DailyQuizActivity.class);
        // With CLEAR_TOP, if a DailyQuizActivity already sits in this task, the activities above
        // it are removed and, in standard launch mode, it is recreated with the new content.
        upIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        upIntent.putExtras(bundle);
        startActivity(upIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
