/*
 * Package-private callback told when a comment is added or removed.
 */
package app.comment;

import com.telraren.eitvcloudapi.model.Comment;

interface CommentActionListener {

	void onCommentAdded (Comment.CommentInfo comment);
	void onCommentRemoved (Comment.CommentInfo comment);

}
