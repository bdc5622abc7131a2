package com.dalsanex.mpmservices.provider.comments;

import com.dalsanex.mpmservices.provider.base.BaseModel;

/**
 * Data model for the {@code comments} table.
 */
public interface CommentsModel extends BaseModel {

    /**
     * Can be {@code null}.
     */
    Long getCommentId();

    /**
     * Can be {@code null}.
     */
    String getTexte();

    /**
     * Can be {@code null}.
     */
    String getSolicitationId();
}
