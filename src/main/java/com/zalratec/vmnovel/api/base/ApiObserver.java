/*
 * Base observer for BookApi's JSON string answers. onNext parses the body with one shared Gson
 * into getClassType(), then calls onSuccess and onFinish(true, result, null). A parse exception,
 * like a stream error, goes through onError, which calls onFail with the message and then
 * onFinish(false, null, e). Subclasses override only the hooks they need.
 */
package com.zalratec.vmnovel.api.base;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives a book server answer (JSON text) and hands it on parsed into the class getClassType() gives.
 */
public abstract class ApiObserver<T> implements Observer<String> {
    private static final Gson gson = new Gson();

    public abstract Class<T> getClassType();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String body) {
        T t;
        try {
            t = gson.fromJson(body, getClassType());
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        onSuccess(t);
        onFinish(true, t, null);
    }

    public void onSuccess(T t) {
    }

    public void onFail(String message) {
    }

    @Override
    public void onError(@Nullable Throwable e) {
        // A null throwable gives ""; a null message becomes the text "null".
        onFail(e == null ? "" : String.valueOf(e.getMessage()));
        onFinish(false, null, e);
    }

    /** Called last on every outcome. */
    public void onFinish(boolean success, T t, Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
