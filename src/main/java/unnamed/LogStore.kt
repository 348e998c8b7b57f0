/*
 * Declares the log store and task runner types. LogTaskRunner holds the store it is built with,
 * and DefaultLogStore is the plain store.
 */
package unnamed

/**
 * The component's log store (AccountBoundFactory index 0) and the task runner wrapped around it
 * (WrapperFactory index 1). No code reads either yet, so they declare no members. The pending
 * TaskRunner.kt is OkHttp's task-queue runner, a different type under the same name.
 */
interface LogStore

interface TaskRunner

class LogTaskRunner(val store: LogStore) : TaskRunner

class DefaultLogStore : LogStore
