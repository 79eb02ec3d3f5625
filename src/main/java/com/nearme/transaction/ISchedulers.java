package com.nearme.transaction;

import scheduler.WorkerFactory;

/**
 * The app's schedulers for transactions, by priority and role.
 */
public interface ISchedulers {
    WorkerFactory low();

    WorkerFactory normal();

    WorkerFactory high();

    WorkerFactory background();

    WorkerFactory backgroundScheduler();

    WorkerFactory defaultScheduler();
}
