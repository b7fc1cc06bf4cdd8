// Stand-in for Apollo Android's ApolloException (outside library not available here).
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {
    public ApolloException(String message) {
        super(message);
    }
}
