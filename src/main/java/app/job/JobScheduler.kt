/*
 * Sends queued jobs on ThreadPoolManager threads, storing each one first so a failed send can be
 * retried. enqueue inserts a new job and tries it at once, while startBackground runs a pass over
 * the stored rows. Both paths hold the JobScheduler lock while reading, sending and updating a
 * row, so they never send two jobs at the same time.
 */
package app.job

import android.text.TextUtils
import com.brivanix.kuaiya.ws.base.log.Logger
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager

object JobScheduler {
    /**
     * Set while a pass is scheduled or running, so startBackground does not start a second one.
     */
    private var running: Boolean = false
    private var pendingCount: Int = 0

    fun startBackground() {
        Logger.debug("pcm", "startBackground, running:$running")
        if (!running) {
            running = true
            ThreadPoolManager.INSTANCE.execute(Runnable { drainQueue() })
        }
    }

    fun enqueue(job: Job) {
        // The pool task reads this after sending, so the every-100th trim uses the value at that
        // moment, not this call's number.
        pendingCount++
        ThreadPoolManager.INSTANCE.execute(Runnable {
            synchronized(JobScheduler) {
                job.rowId = JobDatabase.insertJob(job)
                sendJob(job)
            }
            if (pendingCount % 100 == 0) {
                JobDatabase.trimJobs()
            }
        })
    }

    private fun drainQueue() {
        JobDatabase.trimJobs()
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            Logger.error("HttpJob", "InterruptedException:$e")
        }

        // Without network the pass ends at once, leaving every row for the next startBackground.
        if (!NetworkUtils.isNetworkAvailable()) {
            running = false
        } else {
            var taskCount = 0
            val ids = JobDatabase.getAllIds()
            for (id in ids) {
                ++taskCount
                // At the 10th, 20th and later ids the network is checked again, and a lost
                // connection ends the pass early.
                if (taskCount % 10 == 0 && !NetworkUtils.isNetworkAvailable()) {
                    running = false
                    return
                }

                synchronized(JobScheduler) {
                    val job = JobDatabase.getJob(id)
                    if (null != job) {
                        job.rowId = id
                        // Rows with an empty or "{}" body are deleted without a send.
                        if (!TextUtils.isEmpty(job.body) && job.body != "{}") {
                            sendJob(job)
                        } else {
                            JobDatabase.deleteJob(id)
                        }
                    }
                }
            }

            running = false
        }
    }

    private fun sendJob(job: Job) {
        val response = JobSender().send(job)
        // 2xx and 400 remove the job; any other result keeps it with a lowered count
        if (response in 200..299 || 400 == response) {
            JobDatabase.deleteJob(job.rowId)
        } else {
            JobDatabase.markAttempt(job.rowId, job.count)
        }
    }
}
