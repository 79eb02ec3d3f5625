// Stand-in for the feedback SDK's payload type (closed SDK, not served): whatever object the app hands on with a task
// posted to the main thread; the task receives it unchanged.
package feedback

typealias FeedbackPayload = Any
