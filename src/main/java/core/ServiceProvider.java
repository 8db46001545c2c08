package core;

import callback.ResponseCallback;
import data.model.Group;
import data.model.ImageFile;
import data.model.NamedEntity;

/**
 * The face server's person and group database, as FaceSdk.getService hands it to an app. A person
 * is a Group, a group a NamedEntity. Each answer reaches the callback on the calling thread's
 * looper (the main looper when it has none): onSuccess with the result named below, or onError
 * with the server's message. page counts from 1.
 */
public interface ServiceProvider {
    /** PagedResult of Group. */
    void getPersons(int page, int size, ResponseCallback callback);

    /** Group. */
    void getPerson(String personId, ResponseCallback callback);

    /** The stored Group. */
    void createPerson(Group.GroupBuilder person, ResponseCallback callback);

    /** The stored Group. */
    void updatePerson(String personId, Group.GroupBuilder person, ResponseCallback callback);

    /** null. */
    void deletePerson(String personId, ResponseCallback callback);

    /** PagedResult of ImageFile. */
    void getPersonImages(String personId, int page, int size, ResponseCallback callback);

    /** The stored ImageFile, without its content. */
    void addPersonImage(String personId, ImageFile image, ResponseCallback callback);

    /** The image's content, a byte[]. */
    void getPersonImage(String personId, String imageId, ResponseCallback callback);

    /** null. */
    void deletePersonImage(String personId, String imageId, ResponseCallback callback);

    /** PagedResult of NamedEntity. */
    void getPersonGroups(String personId, int page, int size, ResponseCallback callback);

    /** PagedResult of NamedEntity. */
    void getGroups(int page, int size, ResponseCallback callback);

    /** NamedEntity. */
    void getGroup(String groupId, ResponseCallback callback);

    /** The stored NamedEntity. */
    void createGroup(NamedEntity.NamedEntityBuilder group, ResponseCallback callback);

    /** The stored NamedEntity. */
    void updateGroup(String groupId, NamedEntity.NamedEntityBuilder group, ResponseCallback callback);

    /** null. */
    void deleteGroup(String groupId, ResponseCallback callback);

    /** PagedResult of Group. */
    void getGroupPersons(String groupId, int page, int size, ResponseCallback callback);

    /** Puts persons into the group and takes others out (either array may be null); null. */
    void editGroupPersons(String groupId, String[] addPersonIds, String[] removePersonIds, ResponseCallback callback);

    /**
     * The persons with images like the face on image, most alike first, only from the given groups
     * unless groupIds is null: a List of CapturedGroup, each with its alike images (ImageMatch).
     */
    void searchPersons(ImageFile image, String[] groupIds, ResponseCallback callback);
}
