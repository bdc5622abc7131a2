package com.dalsanex.mpmservices.webservice.bean.types;

import java.util.List;

/**
 * {"types":[...]}; without a "types" key (nothing changed since updatedSince) getTypes is null.
 */
public class TypesResponse {

    private List<Type> types;

    public List<Type> getTypes() {
        return types;
    }
}
