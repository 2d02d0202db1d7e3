/*
 * An abstract Callable that also holds a params array.
 */
package com.calsabex.food.gallery.lib;

import java.util.concurrent.Callable;

abstract class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
