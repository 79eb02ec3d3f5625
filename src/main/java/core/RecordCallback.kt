package core

/**
 * A callback typed by the record it is about (PackageFactory, PackageObserver); it adds no member.
 */
interface RecordCallback<T>
