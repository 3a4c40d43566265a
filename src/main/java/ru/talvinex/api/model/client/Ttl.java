/*
 * Base for tree nodes read from server JSON: each node takes its id, nid, title, position, parent
 * id and child count from one object, while subclasses supply children through getChildren, which
 * returns null here. Nodes link upward through mParent, so getParent(Class) climbs the chain, and
 * getItemByNid searches down through children. isLiveEnabled looks both at a Topic parent and at
 * Block children. Equality and hashing use only the nid, and the natural order is by position,
 * with unpositioned nodes last. updateWithJSON and deleteChildren apply partial updates to an
 * existing node.
 */
package ru.talvinex.api.model.client;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talvinex.api.model.client.line.Block;
import ru.talvinex.api.model.client.line.Topic;

public abstract class Ttl implements Comparable<Ttl>, Serializable {
  public static final String KEY_TTL = "ttl";
  public static final String KEY_NID = "nid";

  public static final long DEFAULT_PARENT_ID = -1;

  protected static final String KEY_ID = "Id";
  protected static final String KEY_EXT_ID = "ExtId";
  protected static final String KEY_TOPIC_ID = "TopicId";
  protected static final String KEY_PARENT_ID = "ParentId";
  protected static final String KEY_NAME = "Name";
  protected static final String KEY_TITLE = "Title";
  protected static final String KEY_POSITION = "Position";
  protected static final String KEY_CHILDREN = "nsub";
  protected static final String KEY_CHILDREN_COUNT = "fsub";
  protected static final String KEY_DELETED = "deleted";
  protected static final String KEY_CREATED = "created";

  protected static final String TTL_BLOCK = "Block";
  protected static final String TTL_SCORE = "Score";

  protected static final long DEFAULT_POSITION = -1;

  protected final long mId;
  protected final int mExtId;
  protected String mName;
  protected String mTitle;
  /**
   * Stays "-1" for nodes built from a title alone; equals and hashCode need it non-null.
   */
  protected String mNid = "-1";
  protected long mPosition = DEFAULT_POSITION;
  protected long mParentId = DEFAULT_PARENT_ID;
  protected int mFSub = 0;
  protected Ttl mParent;
  protected boolean mIsLive = true;
  private static final long serialVersionUID = 2091615604260112792L;

  /**
   * Id and ext id are -1, and position and parent id keep their defaults.
   */
  public Ttl( String aTitle ) {
    mTitle = aTitle;
    mId = -1;
    mExtId = -1;
  }

  /**
   * Missing keys fall back: title to null, id to 0, nid to the empty string, ext id to -1 and
   * child count to 0.
   */
  public Ttl( final JSONObject obj ) {
    mTitle = obj.optString( KEY_TITLE, null );
    mId = obj.optLong( KEY_ID );
    mNid = obj.optString( KEY_NID );
    mExtId = obj.optInt( KEY_EXT_ID, -1 );
    // ParentId wins over TopicId; with neither key present the parent id is -1.
    mParentId = obj.has( KEY_PARENT_ID ) ? obj.optLong( KEY_PARENT_ID ) : obj.has( KEY_TOPIC_ID ) ? obj.optLong( KEY_TOPIC_ID ) : DEFAULT_PARENT_ID;
    mPosition = obj.optLong( KEY_POSITION, DEFAULT_POSITION );
    mName = obj.optString( KEY_NAME );
    mFSub = obj.optInt( KEY_CHILDREN_COUNT, 0 );
  }

  /**
   * Only title, position and child count are refreshed, and each keeps its current value when its
   * key is absent.
   */
  public void updateWithJSON( final JSONObject obj ) {
    mTitle = obj.optString( KEY_TITLE, mTitle );
    mPosition = obj.optLong( KEY_POSITION, mPosition );
    mFSub = obj.optInt( KEY_CHILDREN_COUNT, mFSub );
  }

  @Override
  public int compareTo( @NonNull final Ttl ttl ) {
    // Starting at -1 covers the case where both positions are set and this one is smaller:
    // positions 3 vs 5 give -1, 5 vs 5 give 0, and 7 vs 5 give 1.
    int res = -1;

    // Two unpositioned items are ordered by title, with empty titles after non-empty ones.
    if ( mPosition == DEFAULT_POSITION && ttl.mPosition == DEFAULT_POSITION ) {
      res = TextUtils.isEmpty( mTitle ) ? ( TextUtils.isEmpty( ttl.mTitle ) ? 0 : 1 ) : TextUtils.isEmpty( ttl.mTitle ) ? -1 : mTitle.compareTo( ttl.mTitle );
    } else if ( mPosition == DEFAULT_POSITION ) {
      // A positioned node sorts before an unpositioned one, in either direction.
      res = 1;
    } else if ( ttl.mPosition == DEFAULT_POSITION ) {
      res = -1;
    } else if ( mPosition >= ttl.mPosition ) {
      res = mPosition == ttl.mPosition ? 0 : 1;
    }

    return res;
  }

  @Override
  public boolean equals( final Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    final Ttl ttl = (Ttl) o;
    // The nid alone decides equality, so two nodes of the same class with the same nid are equal
    // even when their other fields differ.
    return mNid.equals( ttl.mNid );
  }

  @Override
  public int hashCode() {
    return mNid.hashCode();
  }

  public int getFSub() {
    return mFSub;
  }

  public void setFSub( final int fsub ) {
    mFSub = fsub;
  }

  public <T extends Ttl> T getParent( final Class<T> classType ) {
    // Matches only the exact class, not subclasses; otherwise the parent is asked, and a null
    // parent ends the search with null.
    return getClass() != classType ? mParent != null ? mParent.getParent( classType ) : null : (T) this;
  }

  public Ttl getParent() {
    return mParent;
  }

  public void setParent( final Ttl item ) {
    mParent = item;
  }

  public String getName() {
    return mName;
  }

  public String getTitle() {
    return mTitle;
  }

  public long getId() {
    return mId;
  }

  public String getNid() {
    return mNid;
  }

  public int getExtId() {
    return mExtId;
  }

  public long getPosition() {
    return mPosition;
  }

  public long getPriority() {
    return -1;
  }

  public void setParentId( long aId ) {
    mParentId = aId;
  }

  public long getParentId() {
    return mParentId;
  }

  public boolean isLiveEnabled() {
    // A node without a parent is never enabled; a Topic parent passes on its own result, and any
    // other parent counts as enabled.
    boolean result = mParent != null;
    if ( mParent != null && mParent.getClass() == Topic.class ) {
      result = mParent.isLiveEnabled();
    }

    // Once one Block child is enabled, the short-circuit skips the checks on later blocks, so any
    // enabled block makes the result true; a node with no Block children also counts as enabled.
    if ( result ) {
      boolean hasEnabled = false;
      int blockCount = 0;
      if ( hasChildren() ) {
        Ttl child;
        for ( Iterator iterator = getChildren().iterator(); iterator.hasNext(); ) {
          child = (Ttl) iterator.next();
          if ( child instanceof Block ) {
            if ( hasEnabled || child.isLiveEnabled() ) {
              hasEnabled = true;
            } else {
              hasEnabled = false;
            }

            ++blockCount;
          }
        }
      }

      if ( blockCount == 0 ) {
        hasEnabled = true;
      }

      result = hasEnabled;
    }

    return result;
  }

  /**
   * Both rely on getChildren, which is null in this class, so they report no children until a
   * subclass overrides it.
   */
  public boolean hasChildren() {
    return getChildren() != null && !getChildren().isEmpty();
  }

  public int getChildrenCount() {
    return getChildren() != null ? getChildren().size() : 0;
  }

  public Collection<? extends Ttl> getChildren() {
    return null;
  }

  public List<? extends Ttl> getSortedChildren() {
    return null;
  }

  public void updateChildren( final Collection<? extends Ttl> children, final boolean sort ) {
  }

  public void setChildrenWithId( final Map<Long, List<Ttl>> map ) {
  }

  public Ttl getItemByNid( final String nid ) {
    return findItem( this, nid );
  }

  /**
   * Reads nsub as an array here and as a single object below; a null input gives null.
   */
  protected JSONArray getChildren( final JSONObject obj ) {
    return obj != null ? obj.optJSONArray( KEY_CHILDREN ) : null;
  }

  protected JSONObject getChild( final JSONObject obj ) {
    return obj != null ? obj.optJSONObject( KEY_CHILDREN ) : null;
  }

  /**
   * Gives null when the deleted key is absent, otherwise its entries as strings in order; obj must
   * be non-null.
   */
  protected List<String> getDeleted( final JSONObject obj ) {
    List<String> res = null;
    final JSONArray jsonArray = obj.optJSONArray( KEY_DELETED );
    if ( jsonArray != null ) {
      res = new ArrayList<>();
      for ( int i = 0; i < jsonArray.length(); i++ ) {
        res.add( jsonArray.optString( i ) );
      }
    }
    return res;
  }

  /**
   * Needs a non-null collection from getChildren that supports Iterator.remove; each removed child
   * also loses its parent link.
   */
  protected void deleteChildren( final List<String> ids ) {
    final Collection<? extends Ttl> allChildren = getChildren();
    int index = -1;
    for ( Iterator<? extends Ttl> iterator = allChildren.iterator(); iterator.hasNext(); ) {
      Ttl item = iterator.next();
      index = ids.indexOf( item.mNid );
      if ( index != -1 ) {
        item.mParent = null;
        iterator.remove();
      }
    }
  }

  public void deleteChild() {
  }

  /**
   * Depth-first search starting at item itself: the first match in child order wins, and null
   * comes back when nothing matches or item is null.
   */
  private Ttl findItem( Ttl item, final String nid ) {
    if ( item != null ) {
      if ( item.getNid().equals( nid ) ) {
        return item;
      }

      if ( item.getChildren() != null && !item.getChildren().isEmpty() ) {
        Ttl subItem = null;
        for ( Ttl itemInner : item.getChildren() ) {
          subItem = findItem( itemInner, nid );
          if ( subItem != null ) {
            return subItem;
          }
        }
      }
    }

    item = null;

    return item;
  }

}
