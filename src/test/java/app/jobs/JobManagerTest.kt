package app.jobs

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.PersistableBundle
import app.jobs2.JobUtils
import app.jobs2.PeriodicWorker
import app.jobs2.RemoteJobWorker
import app.jobs2.WorkJobManager
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import apiserver.ApiServerHost
import app.jobs2.JobManager as SchedulerJobs
import com.nearme.scheduler.inner.CommonJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

// Under the app's own start; the app's job switch (support_job_work_manage) is off, so
// JobManager hands jobs to the platform JobScheduler, whose Robolectric shadow holds them, and the
// system's part (starting CommonJobService with the job's parameters) is done here.
@RunWith(RobolectricTestRunner::class)
class JobManagerTest {

    class SyncWork(context: Context) : JobContext(context) {
        override fun execute() {
            runs.add("$tag:${params["card"]}")
        }
    }

    class SyncSpec : JobSpec<SyncWork>() {
        override fun getJobName() = "card-sync"
        override fun getIntervalMillis() = 60_000L
        override fun getDeadlineMillis() = 0L
        override fun getServiceClass() = SyncWork::class.java
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // JobManager is a process singleton: bind its JobScheduler controller to this test's app.
        JobManager.getInstance().setDelegate(SchedulerJobs())
        runs.clear()
    }

    @Test
    fun scheduledJobRunsInTheJobServiceWithItsExtras() {
        val spec = SyncSpec()
        spec.putStringExtra("card", "c1")

        JobManager.getInstance().addJob(spec)

        val pending = app.getSystemService(JobScheduler::class.java).allPendingJobs
        val job = pending.single { it.service.className == CommonJobService::class.java.name }
        val service = Robolectric.setupService(CommonJobService::class.java)
        assertTrue(service.onStartJob(parameters(job.id, job.extras)))
        val end = System.currentTimeMillis() + 5000
        while (runs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        assertEquals(listOf("card-sync:c1"), runs)
    }

    @Test
    fun addJobsSchedulesEveryJob() {
        val other = object : JobSpec<SyncWork>() {
            override fun getJobName() = "pass-refresh"
            override fun getIntervalMillis() = 60_000L
            override fun getDeadlineMillis() = 0L
            override fun getServiceClass() = SyncWork::class.java
        }

        JobManager.getInstance().addJobs(listOf<JobSpec<*>>(SyncSpec(), other))

        val names = app.getSystemService(JobScheduler::class.java).allPendingJobs
            .map { it.extras.getString(JobUtils.TAG_KEY) }
        assertEquals(setOf("card-sync", "pass-refresh"), names.toSet())
    }

    @Test
    fun jobRunsInAWorkManagerWorkerWhenWorkManagerIsOn() {
        // What JobManager picks when support_job_work_manage is on: WorkManager (started by the
        // manifest's androidx.startup provider) hands the job to the platform JobScheduler through
        // its SystemJobService, which runs it in JobWorker.
        JobManager.getInstance().setDelegate(WorkJobManager.getInstance())
        val spec = SyncSpec()
        spec.putStringExtra("card", "c2")

        JobManager.getInstance().addJob(spec)

        runWork("card-sync")
        assertEquals(listOf("card-sync:c2"), runs)
    }

    @Test
    fun runJobRunsInAPeriodicWorkerOnceItsDelayHasPassed() {
        // runJob takes WorkJobManager's periodic path: PeriodicWorker, first run after the job's interval.
        JobManager.getInstance().setDelegate(WorkJobManager.getInstance())
        val spec = object : JobSpec<SyncWork>() {
            override fun getJobName() = "card-refresh"
            override fun getIntervalMillis() = 0L
            override fun getDeadlineMillis() = 0L
            override fun getServiceClass() = SyncWork::class.java
        }
        spec.putStringExtra("card", "c3")

        JobManager.getInstance().runJob(spec)

        // WorkManager runs a periodic job's first period once its initial delay (2 s at the least) has
        // passed on the wall clock, which it reads itself.
        runWork("card-refresh", startAfterMillis = 2_100)
        assertEquals(listOf("card-refresh:c3"), runs)
        val tags = WorkManager.getInstance(app).getWorkInfosForUniqueWork("card-refresh").get().single().tags
        assertTrue(PeriodicWorker::class.java.name in tags)
    }

    @Test
    fun keptJobRunsInTheRemoteWorkerOfTheAppsRemoteJobService() {
        // A KeepJobSpec names the app's RemoteJobService: WorkJobManager hands it to RemoteWorkManager,
        // which runs it in RemoteJobWorker.
        JobManager.getInstance().setDelegate(WorkJobManager.getInstance())
        val spec = object : KeepJobSpec<SyncWork>() {
            override fun getJobName() = "card-keep"
            override fun getIntervalMillis() = 60_000L
            override fun getDeadlineMillis() = 0L
            override fun getServiceClass() = SyncWork::class.java
        }
        spec.putStringExtra("card", "c4")

        JobManager.getInstance().addJob(spec)

        runWork("card-keep")
        assertEquals(listOf("card-keep:c4"), runs)
        val tags = WorkManager.getInstance(app).getWorkInfosForUniqueWork("card-keep").get().single().tags
        assertTrue(RemoteJobWorker::class.java.name in tags)
    }

    // The system's part for WorkManager: start its SystemJobService with the platform job it
    // scheduled for the named work (WorkManager keeps the context it started with), then wait for the run.
    private fun runWork(name: String, startAfterMillis: Long = 0) {
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        lateinit var job: android.app.job.JobInfo
        assertTrue(ApiServerHost.await {
            val ids = workManager.getWorkInfosForUniqueWork(name).get().map { it.id.toString() }
            workManager.applicationContext.getSystemService(JobScheduler::class.java).allPendingJobs
                .firstOrNull { it.extras.getString("EXTRA_WORK_SPEC_ID") in ids }?.also { job = it } != null
        })
        Thread.sleep(startAfterMillis)
        val service = Robolectric.setupService(SystemJobService::class.java)
        assertTrue(service.onStartJob(parameters(job.id, job.extras)))
        assertTrue(ApiServerHost.await { runs.isNotEmpty() })
    }

    // JobParameters has no public constructor: the system builds it. Fill the widest one with the
    // job's id and extras.
    private fun parameters(id: Int, extras: PersistableBundle): JobParameters {
        val ctor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        ctor.isAccessible = true
        val args = ctor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> id
                Boolean::class.javaPrimitiveType -> false
                Long::class.javaPrimitiveType -> 0L
                PersistableBundle::class.java -> extras
                else -> null
            }
        }
        return ctor.newInstance(*args.toTypedArray()) as JobParameters
    }

    companion object {
        val runs = CopyOnWriteArrayList<String>()
    }
}
