/*
 * Transfer reply that adds no fields, so callers read only BaseResponse fields.
 */
package app.model.wallet;

import app.api.BaseResponse;

public class WalletTransferResponse extends BaseResponse{
}
