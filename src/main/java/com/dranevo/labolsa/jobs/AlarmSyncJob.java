/*
 * Background worker that, while the market is open, compares each active alarm against freshly
 * fetched stock data and posts a notification when the alarm's check returns 0.0. One-shot alarms
 * are then deactivated; recurring ones stay active and are throttled by their last-notified time.
 * schedulePeriodic registers a single named periodic run that needs a network connection, and
 * enqueueOneTime adds an extra unconstrained run. Every run reports success.
 */
package com.dranevo.labolsa.jobs;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import alarms.Alarm;
import app.dao.AlarmDao;
import app.portfolio.AppUtils;
import fetch.IbexRepository;
import feed.Stock;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmSyncJob extends Worker {

  public AlarmSyncJob(
      Context context,
      WorkerParameters params) {

    super(context, params);
  }

  @Override
  public Result doWork() {
    // Outside market hours the run ends before touching the database or the network.
    if (!AppUtils.isMarketOpen()) {
      return Result.success();
    }

    AlarmDao dao = new AlarmDao(getApplicationContext());
    // The DAO stays open across the loop, which writes to it, and is closed afterwards.
    dao.open();

    // Fetch all alarms from the database
    ArrayList<Alarm> alarms = dao.findAll();
    // Fetch fresh stock data
    ArrayList<Stock> stocks = IbexRepository.getInstance().fetchStocks(getApplicationContext(), 15000);

    Stock currentStock;

    // For each active alarm, search for its matching stock (the one that contains data to compare to)
    for (Alarm alarm : alarms) {
      if (!alarm.isActive()) {
        continue;
      }

      currentStock = null;

      for (Stock stock : stocks) {
        // Stock codes are symbol and market joined by a dot, so symbol "SAN" with market "MC"
        // matches "SAN.MC"; the first match wins.
        if (stock.getCode().equals(alarm.getSymbol() + "." + alarm.getMarket())) {
          currentStock = stock;
          break;
        }
      }


      if (currentStock != null) {
      /* If we found the stock and the alarm condition is met,
         notify the user about it. Otherwise do nothing */
        if (alarm.check(currentStock) == 0.0) {
          // Recurring alarms notify at most once every 24 hours and stay enabled
          if (alarm.isRecurring()) {
            long currentTime = new Date().getTime();

            // Integer division truncates, so the elapsed hours must reach 25. After 24 h 59 min
            // the value is 24 and nothing is sent; after 25 h it is 25 and the alarm fires.
            if (alarm.getLastNotified() == null || (currentTime - alarm.getLastNotified().getTime()) / 1000 / 60 / 60 > 24) {
              AppUtils.showNotification(getApplicationContext(), alarm.getTitle(),
                  alarm.getMessage(currentStock));

              dao.updateLastNotified(alarm.getId());
            }
          } else {
            AppUtils.showNotification(getApplicationContext(), alarm.getTitle(),
                alarm.getMessage(currentStock));

            dao.updateLastNotified(alarm.getId());
            // Deactivated alarms are skipped by the isActive check on later runs.
            dao.deactivate(alarm.getId());
          }
        }
      }
    }

    dao.close();

    return Result.success();
  }

  public static void schedulePeriodic(Context context) {
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();

    // The job runs once per 30-minute period, at some point within the last 5 minutes of that
    // period.
    PeriodicWorkRequest request =
        new PeriodicWorkRequest.Builder(
            AlarmSyncJob.class, /*repeatInterval=*/ 30, TimeUnit.MINUTES,
            /*flexInterval=*/ 5, TimeUnit.MINUTES)
            .addTag("job_alarm_sync")
            .setConstraints(constraints)
            .build();

    // KEEP leaves an existing job of this name untouched, so repeated calls do not restart the
    // schedule.
    WorkManager.getInstance(context)
        .enqueueUniquePeriodicWork(
            "job_alarm_sync",
            ExistingPeriodicWorkPolicy.KEEP,
            request);
  }

  public static void enqueueOneTime(Context context) {
    OneTimeWorkRequest request =
        new OneTimeWorkRequest.Builder(AlarmSyncJob.class)
            .addTag("job_alarm_sync")
            .build();

    // This is not unique work, so each call queues another run, and with no constraints that run
    // may start without a network.
    WorkManager.getInstance(context).enqueue(request);
  }
}
