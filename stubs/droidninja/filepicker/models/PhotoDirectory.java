/*
 * Stand-in for the picker library's photo directory (the library is not served): one
 * MediaStore bucket with its photos; two are equal when their bucket ids are.
 */
package droidninja.filepicker.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled in through the setters and addPhoto, which appends to the same list that getPhotos
 * returns; equals and hashCode need the bucket id to be set first.
 */
public class PhotoDirectory {

	public static class Photo {
		public final int id;
		public final String name;
		public final String path;
		public final int mediaType;

		Photo(int id, String name, String path, int mediaType) {
			this.id = id;
			this.name = name;
			this.path = path;
			this.mediaType = mediaType;
		}
	}

	private String bucketId;
	private String name;
	private long dateAdded;
	private final List<Photo> photos = new ArrayList<Photo>();

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void addPhoto(int id, String name, String path, int mediaType) {
		photos.add(new Photo(id, name, path, mediaType));
	}

	public String getBucketId() {
		return bucketId;
	}

	public String getName() {
		return name;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhotoDirectory && bucketId.equals(((PhotoDirectory) o).bucketId);
	}

	@Override
	public int hashCode() {
		return bucketId.hashCode();
	}
}
