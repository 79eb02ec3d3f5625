/*
 * Keeps local tables of event IDs grouped by sample rate. loadLocalSamples makes one HitCheck draw
 * per rate and adds the events for that rate to the caller's abandoned lists when the draw is a
 * hit. Events in remoteEvents are skipped entirely, so the remote set takes precedence over these
 * local rates.
 */
package app.sample

import app.util6.Logger as StatLogger

/**
 * sample->[event list]
 */
object StatSampleConfig {

    /**
     * Keyed by sample rate; each array lists the event IDs that share that rate.
     */
    private val techEventSamples = HashMap<Double, Array<String>>()

    private val businessEventSamples = HashMap<Double, Array<String>>()

    const val TAG = "StatSampleLocalConfig"

    init {
        // With RandomHitImpl a rate of 0.0 is always a hit, so these events are always abandoned
        // unless remoteEvents contains them.
        techEventSamples[0.0] = arrayOf("7607", "t119002", "t119099", "t118400", "t118401",
                "t118402", "t118403", "t118404")
        techEventSamples[0.1] = arrayOf("t200400", "t200701", "t200200", "t200700","t100114","t111000","t116006")
        techEventSamples[0.01] = arrayOf("t100102", "t100103", "t100104", "t100105", "t100106",
                "t100107", "t100108", "t100109", "t100111", "t100112", "t100113","t115101","t100116","t115000","t118020","t118021","t118022","t118024")
        techEventSamples[0.001] = arrayOf("t8204", "t8205","t115102","t115700","t140030","t140035","t140037")

        techEventSamples[0.0001] = arrayOf( "t115600","t100007","t140013")
        techEventSamples[0.00001] = arrayOf("7104","t116000","t140000","t140001","t140150","t140152")
    }

    fun loadLocalSamples(remoteEvents: HashSet<String>,
                         techAbandonedEvents: ArrayList<String>,
                         businessAbandonedEvents: ArrayList<String>,
                         random: HitCheck<Double>) {
        for ((key, value) in techEventSamples) {
            // There is one draw per rate, not per event, so all eligible events under a key are
            // kept or abandoned together.
            val hit: Boolean = random.test(key)
            for (event in value) {
                // Events listed remotely are neither added nor logged here.
                if (!remoteEvents.contains(event)) {
                    if (hit) {
                        techAbandonedEvents.add(event)
                    }
                    StatLogger.debug(TAG, "loadLocalSampleConfig: event=$event, sample=$key" +
                            ", hit=$hit")
                }
            }
        }
        // The same pass runs over the business table and fills businessAbandonedEvents.
        for ((key, value) in businessEventSamples) {
            val hit: Boolean = random.test(key)
            for (event in value) {
                if (!remoteEvents.contains(event)) {
                    if (hit) {
                        businessAbandonedEvents.add(event)
                    }
                    StatLogger.debug(TAG, "loadLocalSampleConfig: event=$event, sample=$key" +
                            ", hit=$hit")
                }
            }
        }
    }
}
