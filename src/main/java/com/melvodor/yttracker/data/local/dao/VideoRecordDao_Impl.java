/*
 * Implements VideoRecordDao on a Room database for the video_records table: one suspending call
 * writes a VideoRecordEntity and another reads one back by videoId. Both hand their work to
 * CoroutinesRoom.execute, so callers suspend while the SQL runs. Writes reuse an insertion adapter
 * built once in the constructor. Each read takes a pooled query, maps the first cursor row column
 * by column into an entity, and then releases the query.
 */
package com.melvodor.yttracker.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvodor.yttracker.data.local.entity.VideoRecordEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoRecordDao_Impl implements VideoRecordDao {
  private final RoomDatabase __db;

  // Built once per DAO and reused for every insert, so the INSERT text and its binding logic live
  // in one place.
  private final EntityInsertionAdapter<VideoRecordEntity> __insertionAdapterOfVideoRecordEntity;

  public VideoRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoRecordEntity = new EntityInsertionAdapter<VideoRecordEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes on a key or unique constraint is replaced by the new
        // one instead of failing the insert.
        return "INSERT OR REPLACE INTO `video_records` (`videoId`,`title`,`channelId`,`playlistId`,`thumbnailUrl`,`metadataUpdatedAt`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholders 1 to 6 follow the column order in the query above, and a null field is bound
      // as SQL NULL so every placeholder gets a value on each insert.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoRecordEntity entity) {
        // videoId is bound without a null check, so every entity passed in must carry one.
        statement.bindString(1, entity.getVideoId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getChannelId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getChannelId());
        }
        if (entity.getPlaylistId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPlaylistId());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getThumbnailUrl());
        }
        if (entity.getMetadataUpdatedAt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getMetadataUpdatedAt());
        }
      }
    };
  }

  // The true flag asks Room to run this as a write transaction; the explicit begin and end pair
  // makes the insert all-or-nothing.
  @Override
  public Object insertVideo(final VideoRecordEntity video,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVideoRecordEntity.insert(video);
          // Reached only after insert returns; if insert throws, this is skipped and
          // endTransaction in finally rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getVideo(final String videoId,
      final Continuation<? super VideoRecordEntity> $completion) {
    final String _sql = "SELECT * FROM video_records WHERE videoId = ?";
    // Takes a statement from Room's pool sized for one argument, which must be released once the
    // read is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, videoId);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VideoRecordEntity>() {
      @Override
      @Nullable
      public VideoRecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a missing column throws here rather than reading the
          // wrong field.
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfMetadataUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataUpdatedAt");
          final VideoRecordEntity _result;
          // Only the first row is read. For an unknown id the cursor is empty, moveToFirst returns
          // false, and the caller receives null.
          if (_cursor.moveToFirst()) {
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpChannelId;
            if (_cursor.isNull(_cursorIndexOfChannelId)) {
              _tmpChannelId = null;
            } else {
              _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            }
            final String _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Long _tmpMetadataUpdatedAt;
            // getLong returns a primitive and cannot express NULL, so this check keeps a missing
            // timestamp as null rather than a number.
            if (_cursor.isNull(_cursorIndexOfMetadataUpdatedAt)) {
              _tmpMetadataUpdatedAt = null;
            } else {
              _tmpMetadataUpdatedAt = _cursor.getLong(_cursorIndexOfMetadataUpdatedAt);
            }
            _result = new VideoRecordEntity(_tmpVideoId,_tmpTitle,_tmpChannelId,_tmpPlaylistId,_tmpThumbnailUrl,_tmpMetadataUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because no column in these queries needs a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
