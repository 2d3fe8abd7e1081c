/*
 * Receives Firebase Cloud Messaging messages and turns data messages from the englishgrammar_all
 * topic into a quiz Article saved through DatabaseHelper. It then posts a notification that opens
 * DailyQuizList. onMessageReceived builds the JSON shape that Article's JSON constructor expects,
 * skips the insert when the id already has content, and then calls showNotification. Both steps
 * log Firebase Analytics events through a field that onMessageReceived sets first, so
 * showNotification relies on being called after that assignment.
 */
package com.learn.english.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.learn.english.common.EPUtility;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.database.entities.Article;
import com.learn.english.grammar.R;
import com.learn.english.quiz.DailyQuizList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

   public static final int NOTIFICATION_ID = 783198372;
   public static String CHANNEL_ID = "104";
   private FirebaseAnalytics mFirebaseAnalytics;
   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {

      EPUtility.showLogs("onMessageReceived:" + remoteMessage.getFrom());

      String from = remoteMessage.getFrom();

       mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

       Bundle bundle =new Bundle();
       bundle.putString("msgFrom", "msgFrom");
       mFirebaseAnalytics.logEvent("englishgrammar_onMessageReceived", bundle);

       // Only messages whose sender contains the englishgrammar_all topic and that carry data are
       // stored. Others reach only the notification-body log below.
       if (from.contains("topics/englishgrammar_all") && remoteMessage.getData().size() > 0) {
         Map<String,String> params = remoteMessage.getData();
         JSONObject object = null;
         try {
            // The "data" entry must hold a JSON object string. Anything else throws, and the catch
            // skips both storing and the notification.
            object = new JSONObject(params.get("data"));
            EPUtility.showLogs("onMessageReceived obj:"+object.toString());

            DatabaseHelper helper= DatabaseHelper.getDatabaseHelper(getApplicationContext());
            // The quiz id is the creation time in whole seconds from createdAt._seconds, narrowed
            // to int, so two messages created in the same second share an id.
            int quizID = (int) object.getJSONObject("createdAt").getLong("_seconds");

            JSONObject quizJson = new JSONObject();
            // The whole payload becomes CONTENT; Article reads it back with getString, which gives
            // its JSON text.
            quizJson.put("CONTENT", object);
            quizJson.put("ARTICLE_ID", quizID);
            quizJson.put("TITLE", object.getString("title"));
            quizJson.put("TYPE", object.getString("quizType"));
            quizJson.put("LANGUAGE", "english");
            // PUBLISHED_ON is the time of receipt, not the quiz's creation time, formatted in the
            // pattern Article parses.
            quizJson.put("PUBLISHED_ON", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            EPUtility.showLogs(quizJson.toString());

             EPUtility.showLogs("getArticleContent:"+helper.getArticleContent(quizID));

            // An id whose content is already stored is not inserted again, yet the notification
            // below is still shown.
            if(helper.getArticleContent(quizID)==null) {
               Article article = new Article(quizJson);
               helper.addArticle(article);
            }

            showNotification(object);

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (remoteMessage.getNotification() != null) {
         EPUtility.showLogs("Message Notification Body:" + remoteMessage.getNotification().getBody());
      }

   }

   private void showNotification(JSONObject object) {
      Intent intent = new Intent(this, DailyQuizList.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

      // From Android 12 (S) a PendingIntent must state its mutability, so the flag is chosen by
      // SDK level. contentIntent is the one attached to the notification.
      PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
              ? PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
              : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


      NotificationCompat.Builder notificationBuilder =
              new NotificationCompat.Builder(this,CHANNEL_ID)
                      .setSmallIcon(R.drawable.ic_launcher)
                      .setContentTitle("DAILY QUIZ")
                      .setContentText(object.optString("title",""))
                      .setAutoCancel(true)
                      .setContentIntent(contentIntent);

      NotificationManager notificationManager =
              (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

      // Channels exist from Android 8 (O). Creating one whose id is already registered leaves it
      // in place, so this can run on every notification.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                 "Daily Quiz Notification", NotificationManager.IMPORTANCE_DEFAULT);
         notificationManager.createNotificationChannel(channel);
      }

      // The fixed id 0 means each new quiz notification replaces the one still shown.
      notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

      Bundle notificationEvent = new Bundle();
      notificationEvent.putString("title", "DAILY QUIZ");
      mFirebaseAnalytics.logEvent("englishgrammar_showNotification", notificationEvent);

   }

}
