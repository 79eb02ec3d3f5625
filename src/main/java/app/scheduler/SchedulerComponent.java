package app.scheduler;

import android.content.Context;

import app.component2.Component;
import app.component2.ComponentNames;
import app.jobs.KeepMarker;
import dispatch.TransactionScheduler;
import scheduler.WorkerFactory;

/**
 * The "scheduler" component: the transaction schedulers, by priority and role.
 */
public class SchedulerComponent implements Component, KeepMarker {

    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return ComponentNames.SCHEDULER_COMPONENT;
    }

    @Override
    public WorkerFactory low() {
        return TransactionScheduler.getSchedulers().low();
    }

    @Override
    public WorkerFactory normal() {
        return TransactionScheduler.getSchedulers().normal();
    }

    @Override
    public WorkerFactory high() {
        return TransactionScheduler.getSchedulers().high();
    }

    @Override
    public WorkerFactory background() {
        return TransactionScheduler.getSchedulers().background();
    }

    @Override
    public WorkerFactory backgroundScheduler() {
        return TransactionScheduler.getSchedulers().backgroundScheduler();
    }

    @Override
    public WorkerFactory defaultScheduler() {
        return TransactionScheduler.getSchedulers().defaultScheduler();
    }
}
