/*
 * Finds implementations through java.util.ServiceLoader and caches them per interface class. It
 * then either returns the one CommonService whose tag matches, or runs the init or expand hook of
 * every CommsModule in descending order. Lifecycle events are queued as Runnables and drained one
 * at a time under the companion's lock, so a post made from inside a running hook waits until that
 * hook returns. Tag overrides, set by interface class name, steer findService away from the
 * production tag.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.oplus.accesscard.nfc_card.nfc.TaggedService.Companion.ENVIRONMENT
import java.util.ServiceLoader

class ComHelper {

    companion object {
        /**
         * Maps an interface's fully qualified class name to the tag findService should prefer;
         * only setTagOverride fills it.
         */
        private val tagOverrides = HashMap<String, String>()

        /**
         * Caches ServiceLoader results per interface; a lookup that found nothing is cached as an
         * empty list and is never loaded again.
         */
        private val apiCache = HashMap<Class<*>, List<*>>()
        private val commCache = HashMap<Class<*>, List<*>>()

        /**
         * Holds pending lifecycle tasks in FIFO order; drainTasks takes them from the front.
         */
        private val taskQueue: MutableList<Runnable> = ArrayList()

        /**
         * A single Bundle instance given to every module's onInit, so an entry one module writes
         * is visible to the modules initialised after it.
         */
        private val extras = Bundle()

        /*标记是否完成*/
        @Volatile
        private var initDone = true

        /**
         * Sorts by order, highest first: modules with orders 1, 5 and 3 run as 5, 3, 1. Equal
         * orders keep loader order because sortedWith is stable.
         */
        internal class OrderComparator : Comparator<CommsModule> {
            override fun compare(o1: CommsModule, o2: CommsModule): Int {
                return compareValues(o2.order, o1.order)
            }
        }

        /**
         * base must be an Application instance; otherwise the cast throws ClassCastException after
         * the task is already queued.
         */
        fun postInit(base: Context) {
            enqueueTask { dispatchInit(base) }
            drainTasks(base as Application)
        }

        fun enqueueTask(task: Runnable) {
            taskQueue.add(task)
        }

        private fun dispatchInit(base: Context) {
            Log.d(ENVIRONMENT.getComponentTag(), "exec------------init")

            // Modules are loaded from the cache after the first call, but they are sorted again on
            // every dispatch.
            val services = loadCommsSorted(CommsModule::class.java)
            for (service in services) {
                val startTime = System.currentTimeMillis()
                // Every module gets the same shared extras Bundle; an exception thrown by one
                // module propagates out and the modules after it are not run.
                service.onInit(base, getInitParams())
                Log.d(
                    ENVIRONMENT.getComponentTag() + "_time",
                    "cost " + (System.currentTimeMillis() - startTime) + ", " + service.name + " init-----"
                )
            }
        }

        /**
         * Queues the same way as postInit and also needs an Application. params, which may be
         * null, is passed unchanged to each module's onExpand.
         */
        fun postExpandEvent(context: Context, params: Bundle?) {
            enqueueTask { dispatchExpandEvent(context, params) }
            drainTasks(context as Application)
        }

        private fun dispatchExpandEvent(context: Context, params: Bundle?) {
            Log.d("commsExpandEvent", "exec------------onExpandEvent")
            val services = loadCommsSorted(CommsModule::class.java)
            for (service in services) {
                val startTime = System.currentTimeMillis()
                service.onExpand(context, params)
                Log.d(
                    "commsExpandEvent_time",
                    service.name + " comms onExpandEvent cost：" + (System.currentTimeMillis() - startTime)
                )
            }
        }


        /**
         * Two passes: the first accepts the overridden tag, or the production tag when no override
         * is set; the second falls back to the production tag. Example: an override naming the
         * mock tag with only a prod implementation present finds nothing in the first pass and
         * returns the prod one in the second. Null means neither tag exists.
         */
        fun <S : CommonService> findService(service: Class<S>): S? {

            val serviceApis = loadServices(service)
            var tagType = ENVIRONMENT.getProdTag()
            val overrideTag = tagOverrides[service.name]
            if (overrideTag != null) {
                tagType = overrideTag
            }
            // When several implementations share a tag, the first one in ServiceLoader order wins.
            for (other in serviceApis) {
                if (other.getTag() == tagType) {
                    Log.i(
                        ENVIRONMENT.getComponentTag(),
                        "use api：" + service.getName() + " , type：" + tagType + " dr=" + other.hashCode()
                    )
                    return other
                }
            }

            for (other in serviceApis) {
                if (other.getTag() == ENVIRONMENT.getProdTag()) {
                    Log.i(
                        ENVIRONMENT.getComponentTag(),
                        "use api：" + service.getName() + " , type：" + tagType
                    )
                    return other
                }
            }
            Log.e(
                ENVIRONMENT.getComponentTag(), "not api---------------- ：" + service.getName()
            )
            return null
        }

        /**
         * Runs ServiceLoader once per interface with ComHelper's class loader and returns the
         * cached list after that; the unchecked cast depends on the list having been built for
         * that same class.
         */
        fun <S : CommonService> loadServices(service: Class<S>): List<S> {

            if (!apiCache.containsKey(service)) {
                val loader: ServiceLoader<S> = ServiceLoader.load(service, ComHelper::class.java.classLoader)
                val apiList = loader.toList()
                apiCache[service] = apiList
            }
            try {
                val value = apiCache[service]

                return value as List<S>
            } catch (e: Exception) {
                Log.e(
                    ENVIRONMENT.getComponentTag(), "api转换失败----- " + e.toString()
                )
            }
            return emptyList()
        }


        /**
         * Caches like loadServices but in a separate map; the cached list stays in loader order,
         * and each call returns a newly sorted copy.
         */
        fun <S : CommsModule> loadCommsSorted(service: Class<S>): List<S> {
            if (!commCache.containsKey(service)) {
                val loader: ServiceLoader<S> = ServiceLoader.load(service, ComHelper::class.java.classLoader)
                val commonServiceList = loader.toList()
                commCache[service] = commonServiceList
                Log.d(ENVIRONMENT.getComponentTag() + "_order", "comms cache--------")
            }
            var apiList = commCache[service] as List<S>?
            if (apiList == null) {
                apiList = ArrayList<S>()
            }
            val sortedList = apiList.sortedWith(OrderComparator())
            for (other in sortedList) {
                Log.d(
                    ENVIRONMENT.getComponentTag() + "_order", "comms：order：" + other.order + ", " + other.name
                )
            }
            Log.d(
                ENVIRONMENT.getComponentTag() + "_order", "comms order finished--------"
            )
            try {
                return sortedList
            } catch (e: Exception) {
                Log.e(
                    ENVIRONMENT.getComponentTag(), "api转换失败----- " + e.toString()
                )
            }
            return emptyList()
        }

        fun getInitParams(): Bundle {
            return extras
        }

        /**
         * Runs queued tasks one by one and recurses after each until the queue is empty. The lock
         * is reentrant, so a task that calls postInit or postExpandEvent comes back in here on the
         * same thread, sees initDone false and returns. Its new task stays queued, and the outer
         * recursion runs it next.
         */
        @Synchronized
        fun drainTasks(app: Application) {
            if (!initDone) {
                return
            }
            val any = taskQueue.removeFirstOrNull()
            Log.d(ENVIRONMENT.getComponentTag(), "has task------------")
            if (any != null) {
                initDone = false
                any.run()
                initDone = true
                drainTasks(app)
            }
        }

        fun removeTagOverride(apiClzName: String) {
            tagOverrides.remove(apiClzName)
        }

        /**
         * Only the first override for a name takes effect; a later call with a different type is
         * ignored until removeTagOverride clears the entry.
         */
        fun setTagOverride(apiClzName: String, type: String) {
            if (!tagOverrides.containsKey(apiClzName)) {
                Log.i(
                    ENVIRONMENT.getComponentTag(),
                    "reset api：" + apiClzName + " , type：" + type
                )
                tagOverrides.put(apiClzName, type)
            }
        }
    }
}
