package core

/**
 * A callback typed by the record it is about (PackageFactory, PackageObserver); it adds no member.
 */
interface Callback2<T>
