// Stand-in for Apollo Android's Response (outside library not available here): the data of an
// answer (null when there is none) and its GraphQL errors.
package com.apollographql.apollo.api;

import java.util.List;

public class Response<T> {
    private final T data;
    /**
     * Errors are plain strings here, not Apollo's Error objects.
     */
    private final List<String> errors;

    public Response(T data) {
        this(data, List.of());
    }

    public Response(T data, List<String> errors) {
        this.data = data;
        this.errors = errors;
    }

    public T data() {
        return data;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }
}
