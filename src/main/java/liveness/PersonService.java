/*
 * One method sends the request described by FaceRequestParams and returns its PersonResponse.
 */
package liveness;

/**
 * The persons, groups and search service of the face server.
 */
public interface PersonService {
    PersonResponse sendPersonRequest(FaceRequestParams requestParams);
}
