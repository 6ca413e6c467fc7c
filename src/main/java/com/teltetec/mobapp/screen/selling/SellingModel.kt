package com.teltetec.mobapp.screen.selling

import com.teltetec.mobapp.model.TransferOut

/** What the selling screen works on: the transfer-out being filled and the kind of selling. */
class SellingModel(
    var transferOut: TransferOut? = null,
    var sellingType: SellingType = SellingType.NOT_SET
)
